/*
 * Records, under a domain name, a set of named services, each with an implementation class name
 * and a list of action names. Every add call goes through getSDescriptor, which creates a
 * service's descriptor on first use, so a service needs no separate creation step before its class
 * or actions are set.
 */
package org.dalreza.common.message.domain;

import java.util.Hashtable;
import java.util.Vector;

public class DomainDescriptor {

	private String name = null;

	private Hashtable<String, ServiceDescriptor> services = new Hashtable<String, ServiceDescriptor>();

	public DomainDescriptor(String name) {
		setName(name);
	}

	public void addService(String serviceName, String implementationClass) {
		getSDescriptor(serviceName).setImplementationClass(implementationClass);
	}

	public void addServiceAction(String serviceName, String actionName) {
		getSDescriptor(serviceName).addAction(actionName);
	}

	public void removeService(String serviceName) {
		services.remove(serviceName);
	}

	/**
	 * Creates and stores a descriptor for an unknown name, so merely asking for a service
	 * registers it. After removeService, the same name comes back as a fresh descriptor with no
	 * class and no actions. The Hashtable throws NullPointerException for a null name.
	 */
	public ServiceDescriptor getSDescriptor(String name) {
		ServiceDescriptor sd = services.get(name);
		if (sd == null) {
			sd = new ServiceDescriptor(name);
			services.put(name, sd);
		}
		return sd;

	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * A non-static inner class with a private constructor, so instances are made only through
	 * getSDescriptor.
	 */
	public class ServiceDescriptor {

		public String name = null;

		public String implementationClass = null;

		public Vector<String> actions = new Vector<String>();

		private ServiceDescriptor(String name) {
			this.name = name;
		}

		public void setImplementationClass(String implementationClass) {
			this.implementationClass = implementationClass;
		}


		/**
		 * Duplicates are kept: adding the same action twice lists it twice.
		 */
		public void addAction(String actionName) {
			actions.addElement(actionName);
		}

		/**
		 * @return the actions
		 */
		public Vector<String> getActions() {
			return actions;
		}


		/**
		 * @return the implementation class
		 */
		public String getImplementationClass() {
			return implementationClass;
		}
	}
}
