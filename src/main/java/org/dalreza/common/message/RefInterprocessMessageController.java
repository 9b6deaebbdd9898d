package org.dalreza.common.message;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.UUID;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.dalreza.client.message.ClientMessageController;
import org.dalreza.client.message.annotation.MessageDelegatorAction;
import org.dalreza.client.message.annotation.MessageDelegatorClassUID;
import org.dalreza.common.helper.RefReflectionHelper;
import org.dalreza.common.log.RTTFLogManager;
import org.dalreza.common.message.domain.DomainDescriptor;
import org.xml.sax.SAXException;

/**
 * The controller is itself a delegator, with its own UID and association list, so the instances it
 * connects can be its children. It keeps three tables: domains by name, live instances by UID, and
 * the child UIDs of each UID.
 */
public abstract class RefInterprocessMessageController extends MessageDelegator
{
	// Static Area
	public static final String LOCAL_DOMAIN = "ref.local";
	public static final String ROOT_SERVICE = "ROOT_SERVICE";
	
	// Instance Area 
	// Registered Domain table
	private Hashtable<String,DomainDescriptor> localRegisteredDomain = new Hashtable<String,DomainDescriptor>();
	/**
	 * Only instances in this table can receive sendto or postTo. connectTo adds them and removeUID
	 * takes them out.
	 */
	protected Hashtable<String,MessageDelegatorInterface> instanceList = new Hashtable<String,MessageDelegatorInterface>();
	// When a uid with instance loses the association eleminates the instance
	// from the instance list
	protected Hashtable<String,Vector<Object>> uidAssociationList = new Hashtable<String,Vector<Object>>();
	
	/**
	 * This is shared by every controller and returned by getLocalInstance. Nothing in this class
	 * assigns it.
	 */
	protected static RefInterprocessMessageController localInstance = null;
	
	// Builder to set a new unique instance of the message controller
	protected RefInterprocessMessageController()
	{
		// The UID has to exist before the association list is made, because the list is stored
		// under it.
		this.setUID(UUID.randomUUID().toString());
		// Create for himself the association list
		makeNewAssociationList(this.getUID());
	}
	
	// To be implemented from the single message controller
	protected void startClient() throws Throwable
	{
		
	}

	// To be implemented from the single message controller
	protected void startServer() throws Throwable
	{
		
	}
	
	// To be implemented from the single controller both a client and for server
	protected abstract void init() throws Throwable;
	
	/**************************************************************************
	 * 
	 * Loads a new configuration by using a XML configuration file format for
	 * configuring the controller system. 
	 * @param configurationFileIS is the InputStream that contains the 
	 * configuration file XML object descriptor of the configuration
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 *************************************************************************/
	protected void loadConfigByXml(InputStream configurationFileIS)
	throws ParserConfigurationException, SAXException, IOException
	{
		if ( configurationFileIS == null)
			return; // No configuration in stream

		// The finally block closes the stream even when parsing throws. A null stream returns
		// earlier, so there is nothing to close in that case.
		try
		{
			SAXParser saxParser = SAXParserFactory.newInstance()
								.newSAXParser();
			saxParser.parse(configurationFileIS, new MessageControllerConfigurationHandler(this)); 
		}
		finally
		{
			configurationFileIS.close();
		}
	}
	
	/**************************************************************************
	 * Directly scans the package for MessageDelegatorInterface annotated entities
	 * @param packageName is the name of the package to scan
	 *************************************************************************/
	protected void scanPackage(String packageName) throws Throwable
	{
		if ( packageName == null || packageName.trim().length()==0)
			return;
		
		// Each class is passed with no service name. Only classes carrying
		// MessageDelegatorClassUID get a name and are registered; the rest return at once.
		Class<?> classesToRegister[] = RefReflectionHelper.getInstance().getClasses(packageName);
		for ( Class<?> classToRegister: classesToRegister)
			this.registerClass(null, classToRegister);
	}
	
	/**************************************************************************
	 * Recursive method to register the class and specific services
	 * @param serviceName
	 * @param processControllerClass
	 * @throws Throwable
	 *************************************************************************/
	protected void registerClass(String serviceName, Class<?> processControllerClass) throws Throwable
	{
		if ( processControllerClass == null)
			return;
		
		// The walk goes like this for an annotated class Foo extends MessageDelegator. Foo's
		// annotation gives the name and its own actions are registered. The walk then moves to
		// MessageDelegator with the same name, which picks up the MessageDelegatorInterface
		// actions, then to Object, and stops at the null superclass.
		String localServicename = serviceName;

		// Check for class annotation
		if ( processControllerClass.isAnnotationPresent(MessageDelegatorClassUID.class)
				&& localServicename == null)
		{
			// Gets the serviceName from annotation
			localServicename = processControllerClass.getAnnotation(MessageDelegatorClassUID.class).serviceName();

			// Registration goes to ClientMessageController's instance, not to this one, and always
			// under LOCAL_DOMAIN.
			if ( localServicename != null)
				ClientMessageController.getInstance().registerDomainService(
								RefInterprocessMessageController.LOCAL_DOMAIN,
								localServicename, processControllerClass.getCanonicalName());
		}

		// No service name known, nothing to register
		if ( localServicename == null)
			return;
		
		// Check if service field has the annotation
		Field[] fields = processControllerClass.getDeclaredFields();
		// getDeclaredFields lists only this class's own fields; inherited ones are reached by the
		// superclass recursion. get(null) works only on static fields, and interface constants are
		// static.
		for ( Field fieldToExamine : fields)
		{
			// Only static are verified with annotation
			fieldToExamine.setAccessible(true);
			if ( fieldToExamine.isAnnotationPresent(MessageDelegatorAction.class))
			{
				// Register the action related to the service
				String serviceActionName = fieldToExamine.get(null).toString();
				if ( serviceActionName != null)
					ClientMessageController.getInstance().registerDomainServiceAction(
							RefInterprocessMessageController.LOCAL_DOMAIN, 
							localServicename, serviceActionName);
			}
		}
		// Check on the interfaces that are declared
		Class<?> interfaces[] = processControllerClass.getInterfaces();
		// getInterfaces lists only directly declared interfaces. MessageDelegatorInterface is
		// therefore found while visiting MessageDelegator, not while visiting its subclasses.
		for ( Class<?> classInterface : interfaces)
		{
			// Register the actions declared on the MessageDelegatorInterface
			if ( classInterface.equals(MessageDelegatorInterface.class))
			{
				// Register services up 
				this.registerClass(localServicename, classInterface);				
			}
		}
		// Recall on the superclass of the class to check all over the class tree
		this.registerClass(localServicename, processControllerClass.getSuperclass());
	}
	
	/**************************************************************************
	 * Registers the service implementator for a given domain
	 * 
	 * @param domain is the domain and name of the service or an action for por
	 * veryous purpose.
	 * a serical ID, host identification or group of application identification
	 * to separates the context of running and messaging.
	 * @param serviceName is the name of the current action for given domain
	 * @param serviceImplementationClassName is the name of the class 
	 * that implement the service related to the current domain and service name 
	 * @throws Throwable
	 *************************************************************************/
	public void registerDomainService(String domain,
			String serviceName, String serviceImplementationClassName) 
	throws Throwable
	{
		RTTFLogManager.debug(null, "registerDomainService: "
				+domain+" "+serviceName+" "+serviceImplementationClassName);
		
		// Check that the passed class implements at least the MessageDelegator abstract
		// class
		checkIfIsInterfaceImplementor(Class.forName(serviceImplementationClassName), MessageDelegator.class);
		
		// This line is reached only if the class loads through Class.forName and has
		// MessageDelegator among its superclasses. Either check throws otherwise.
		this.getDomainDescriptor(domain).addService(serviceName, serviceImplementationClassName);
		RTTFLogManager.debug(null,"registered: " + domain+" "+serviceName+" registered");
		
	}

	/**************************************************************************
	 * Insert a new service action on the descriptor
	 * @param domain
	 * @param serviceName
	 * @param actName
	 * @throws Throwable
	 *************************************************************************/
	public void registerDomainServiceAction(String domain, 
			String serviceName, String actName) 
	throws Throwable
	{
		RTTFLogManager.debug(null, "registerDomainServiceAction: "+domain+" "+domain+" "+actName);
		this.getDomainDescriptor(domain).addServiceAction(serviceName, actName);
		RTTFLogManager.debug(null, "registered: "+domain+" "+domain+" "+actName);
	}
	
	
	
	public void deregisterDomainService(String domain,
			String serviceName) 
	throws Throwable
	{
		// getDomainDescriptor throws for any domain that is not registered, other than the local
		// one.
		this.getDomainDescriptor(domain).removeService(serviceName);
	}
	
	/**************************************************************************
	 * 
	 * @param domainName
	 * @return
	 * @throws Throwable
	 *************************************************************************/
	public DomainDescriptor getDomainDescriptor(String domainName) 
	throws Throwable
	{
		// Only LOCAL_DOMAIN is created on demand. Any other name must already be in the table or
		// this throws, so the method never returns null.
		if ( domainName == null)
			throw new Throwable("Domain name not valid");
		
		// Look up the domain among the locally registered ones
		DomainDescriptor dd = this.localRegisteredDomain.get(domainName);
		
		// Only for local
		if ( ( dd == null )
				&& domainName.equals(RefInterprocessMessageController.LOCAL_DOMAIN))
		{
			// The first lookup of "ref.local" creates its descriptor, and later lookups return the
			// same one.
			dd = new DomainDescriptor(domainName);
			this.localRegisteredDomain.put(RefInterprocessMessageController.LOCAL_DOMAIN, dd);
		}

		if (dd == null )
			throw new Throwable("Domain name not registered");
		
		return dd;
	}

	/**
	 * The sender must already own an association list, either from the constructor or from
	 * makeServiceInstance. Otherwise the child cannot be added and a NullPointerException is
	 * thrown after the instance is already stored.
	 */
	public String connectTo(String senderUID, String domain, String service) throws Throwable
	{
		// Check on registered list
		DomainDescriptor dd = null;
		MessageDelegatorInterface md = null;
		// Check if is properly registered
		if ( (dd=this.getDomainDescriptor(domain)) == null)
			throw new Throwable("Domain not registered");

		DomainDescriptor.ServiceDescriptor sd = dd.getSDescriptor(service);
		if ( sd == null || sd.getImplementationClass() == null)
			throw new Throwable("Service not registered");
		
		//Instantiate the requested service instance
		md = this.makeServiceInstance(domain, service);
		// Associates a new instance as a child of callers
		md.setParentUID(senderUID);
		// Associates the new child instance
		instanceList.put(md.getUID(), md);
		// Instance is made so return the uid of the service
		
		this.uidAssociationList.get(senderUID).addElement(md.getUID());

		// When created the instance gets added to the local assoication list
		return md.getUID();
	}
	
	/**
	 * The order matters. Children get MSG_KILL while this uid's list still exists and the children
	 * are still reachable. Only then is the list dropped, the uid removed from every other list,
	 * and the instance removed.
	 */
	public void removeUID(String uid) throws Throwable
	{
		this.sendMessageToChildList(uid,MessageDelegatorInterface.MSG_KILL);
		// Clears the association
		this.uidAssociationList.remove(uid);
		
		// Removes the association of clients all over the uid list
		this.cleanUIDAsChild(uid);
		// Remove the instance that could call the client
		this.instanceList.remove(uid);
	}

	private void cleanUIDAsChild(String uid)
	{
		// Scan all the client, then find on the list the uid to remove
	    Enumeration<String> uidEnum = this.uidAssociationList.keys();
	           // A Vector's removeElement drops only the first match. connectTo adds each new UID
	           // once, so one call per list is enough.
	           while (uidEnum.hasMoreElements()) {
	               this.uidAssociationList.get(uidEnum.nextElement().toString()).removeElement(uid);
	           }
	}
	
	/**************************************************************************
	 * Sends the action to every child associated with the given uid
	 * @param uid
	 * @param action
	 * @return the result of the last child called
	 * @throws Throwable
	 *************************************************************************/
	public Object sendMessageToChildList(String uid, String action)
	throws Throwable
	{
		Object result = null;
		// For an unknown uid this returns null and sends nothing.
		if ( !uidAssociationList.containsKey(uid))
				return null;
		
		// Cloning the children list to avoid children map to be altered when sending message
		Vector<Object> childList = (Vector<Object>)this.uidAssociationList.get(uid).clone();
		if ( childList != null)
		{
			for ( Iterator<Object> iter = childList.iterator(); iter.hasNext(); )
			{
				// A bare null passed to the Object... parameter becomes the array itself, so
				// receivers get data == null rather than an empty array.
				result = this.sendto(uid, iter.next().toString(), action, null);
			}
			return result;
		}
		return result;
	}
	

	/**************************************************************************
	 * 
	 * The method is an utility message sender for  
	 * interprocess communications 
	 * @param senderID is the sender uid that gives message
	 * @param receiverID is the destination that will receive the message
	 * @param action is the action for the caller
	 * @param data is the associated data on the message request
	 * @return Object that will be returned by the caller 
	 * @throws Throwable
	 *************************************************************************/
	public Object sendto(String senderID, String receiverID, String action, Object... data) throws Throwable
	{
		// Delivery is synchronous on the caller's thread. An unknown receiver throws, and
		// exceptions from the receiver propagate.
		MessageDelegatorInterface md = this.instanceList.get(receiverID);
		
		if ( md == null )
			throw new Throwable("Destination process not present");
		return md.messageReceived(senderID, action, data);
	}
	
	/**
	 * The lock covers only thread creation. Each post runs on its own new thread, so two posts can
	 * arrive in either order.
	 */
	public synchronized void postTo(String senderID, String receiverID, String action, Object... data)
	{
		RefInterprocessMessagePostThread postThread = 
			new RefInterprocessMessagePostThread(new MessagePost(senderID, receiverID, action, data), this);
		Thread postThreadExecutor = new Thread(postThread);
		postThreadExecutor.start();
	}
		
	
	
	/**************************************************************************
	 * Creates a new instance of a MessageDelegatorInterface starting from the 
	 * message controllers domain naming that owns the service name and class
	 * and then resturn to the caller a new instance of a local class message
	 * interface messaging.
	 * 
	 * @param domain
	 * @param serviceName
	 * @return MessageDelegator the new instance of the MessageDalegator
	 * @throws Throwable
	 *************************************************************************/
	protected MessageDelegatorInterface makeServiceInstance(String domain, String serviceName) throws Throwable
	{
		MessageDelegatorInterface serviceInstance = null;
		DomainDescriptor dd = this.getDomainDescriptor(domain);
		
		if ( dd == null )
			throw new Throwable("Domain not present");
		
		DomainDescriptor.ServiceDescriptor sd = dd.getSDescriptor(serviceName);
		if ( sd == null)
			throw new Throwable("Service not present");
		
		// Gets the class informations related to the given service
		Class<?> serviceClass = Class.forName(sd.getImplementationClass());
		
		// The class needs an accessible no-argument constructor. Class.newInstance rethrows the
		// constructor's exceptions unchecked.
		serviceInstance = (MessageDelegatorInterface)serviceClass.newInstance();
	
		// Give the instance a UID if it has none yet
		if ( serviceInstance.getUID()==null)
			serviceInstance.setUID(UUID.randomUUID().toString());
		
		// Now adding and creating a new calling list
		makeNewAssociationList(serviceInstance.getUID());
		// Gives a calling back instance
		serviceInstance.setGlobalMessageConstroller(this);
		
		return serviceInstance;
	}
	
	/**************************************************************************
	 * Create a new calling list and associate it with the interprocess UID
	 * communication controller instance
	 * @param uid is the UID the new calling list is stored under
	 *************************************************************************/
	private void makeNewAssociationList(String uid)
	{
		// put replaces any existing list for the same uid, and that list's children go with it.
		uidAssociationList.put(uid, new Vector<Object>());
	}
	
	/**************************************************************************
	 * Gets by the UID the domain and the service requested for the instance
	 * @param uid is a String that gives the requested uid by calling
	 * @return String[], where index 0 is the domain and index 1 is the service
	 * @throws Throwable
	 *************************************************************************/
	public String[] getDomainServiceByUID(String uid) throws Throwable
	{
		String []domainService = null;
		
		domainService = new String[2];
		// "dom.svc.id" gives {"dom", "svc"}. The uid needs at least two dots; with fewer,
		// substring throws StringIndexOutOfBoundsException.
		domainService[0] = uid.substring(0, uid.indexOf('.'));
		domainService[1] = uid.substring(uid.indexOf('.')+1,uid.lastIndexOf('.'));
		
		return domainService;
	}
	
	/**************************************************************************
	 * Check if passed class is derived from a given class interface. 
	 * @param serviceClass is the class that will be tested for the interface
	 * @param testingClass is the class looked for among the superclasses
	 * @return
	 * @throws Throwable
	 *************************************************************************/
	protected boolean checkIfIsInterfaceImplementor
	(Class<?> serviceClass, Class<?> testingClass) throws Throwable
	
	{
		Class<?> superclass = null;
		superclass = serviceClass;
		
		// Walk up the superclasses until Object or the testing class is reached
		while ( (superclass = superclass.getSuperclass()) != null 
				&& !superclass.equals(Object.class)
				&& !superclass.equals(testingClass));
		
		if ( !testingClass.equals(superclass) )
			throw new Throwable("Bad superclass for service");
			
		return true;
	}
	
	/**************************************************************************
	 * The SPI for a single instance of the message controller
	 * @return the local instance of the message controller
	 *************************************************************************/
	public RefInterprocessMessageController getLocalInstance()
	{
		return RefInterprocessMessageController.localInstance;
	}
	
	public synchronized MessageDelegatorInterface getInstanceForUID(String UID)
	{
		return this.instanceList.get(UID);
	}

	/**
	 * The controller answers every message addressed to it with null.
	 */
	public Object messageReceived(String senderUID, String action, Object... data) throws Throwable
	{
		return null;
	}
}
