/*
 * Reflective helpers that find a class's own declared fields by type or by name, and read or write
 * field values along dot-separated paths. Name matches ignore case and stop at the first matching
 * declared field. Only getDeclaredFields is searched, so inherited fields are never found. Null
 * arguments make a method return null or do nothing rather than throw.
 */
package org.dalreza.common.reflection;

import java.lang.reflect.Field;
import java.util.Vector;

public class ReflectionUtils {

	private static ReflectionUtils instance =null;
	
	public synchronized static ReflectionUtils getInstance(){
		if(instance == null)
		{
			instance = new ReflectionUtils();
		}
		return instance;		
	}
	/**
	 * Returns fields whose declared type is interfaceClassToFind or a subtype of it. For example,
	 * an ArrayList field matches List. The result is an empty array when none match and null when
	 * either argument is null.
	 */
	public Field[] getFieldsImplementingInterfaceClass(Class<?> targetClass , Class<?> interfaceClassToFind){
		if(targetClass !=null && interfaceClassToFind!=null)
		{			
			Vector<Field> resultVector = new Vector<Field>();
			for(Field declaredField:targetClass.getDeclaredFields()){
				   if(interfaceClassToFind.isAssignableFrom(declaredField.getType())){					
					   resultVector.add(declaredField);
				   }
			}			
		 return resultVector.toArray(new Field[resultVector.size()]);
		}		
	   return null;
	}
	
	/**
	 * Returns the first declared field whose name equals businessFieldName ignoring case, or null.
	 * The field is not made accessible.
	 */
	public Field getFiledByName(Class<?> targetClass , String businessFieldName){
		
		if(targetClass !=null && businessFieldName!=null)
		{			
			Field result=null;			
			for(Field declaredField:targetClass.getDeclaredFields()){
				   if(declaredField.getName().equalsIgnoreCase(businessFieldName)){				
					   result=declaredField;
					   break;
				   }				   
			}				
	    return result;
		}		
	   return null;		
	}
	
	/**
	 * Walks the path one segment at a time. For "order.customer.name", it reads field order,
	 * recurses with "customer.name", reads customer, then sets name on that object. If an
	 * intermediate value is null or no field matches a segment, the call quietly does nothing. A
	 * value of the wrong type makes Field.set throw IllegalArgumentException.
	 */
	public void setValueOnFieldByName(Object objectInstance , String filedNamePath , Object filedValue) throws IllegalArgumentException, IllegalAccessException{
		
		if(objectInstance !=null && filedNamePath!=null)
		{
			boolean toRecurse=filedNamePath.contains(".");
			String localBusinessFieldName=filedNamePath;
			if(toRecurse){
				localBusinessFieldName=filedNamePath.substring(0,filedNamePath.indexOf('.'));
			}
			for(Field declaredField:objectInstance.getClass().getDeclaredFields()){
				   if(declaredField.getName().equalsIgnoreCase(localBusinessFieldName)){				
					   // Needed so private fields can be read or written.
					   declaredField.setAccessible(true);	
					   if(toRecurse){
						   setValueOnFieldByName(declaredField.get(objectInstance),filedNamePath.substring(filedNamePath.indexOf('.')+1, filedNamePath.length()),filedValue);						   
					   }else{
						   declaredField.set(objectInstance,filedValue);
					   }
					   break;
				   }				   
			}				
	    return;
		}		
	   
	}
	
	/**
	 * Uses the same path walk as setValueOnFieldByName but returns the last value read. It gives
	 * null if any step is null or unmatched. Fields are looked up on the instance's runtime class.
	 */
	public Object getObjectValueFromFieldByName(Object objectInstance , String businessFieldName) throws IllegalArgumentException, IllegalAccessException{
		
		if(objectInstance !=null && businessFieldName!=null)
		{			
			boolean toRecurse=businessFieldName.contains(".");
			String localBusinessFieldName=businessFieldName;
			if(toRecurse){
				localBusinessFieldName=businessFieldName.substring(0,businessFieldName.indexOf('.'));
				
			}
			Object result=null;			
			for(Field declaredField:objectInstance.getClass().getDeclaredFields()){
				   if(declaredField.getName().equalsIgnoreCase(localBusinessFieldName)){				
					   declaredField.setAccessible(true);	
					   result=declaredField.get(objectInstance);
					   if(toRecurse){
						   result=getObjectValueFromFieldByName(result,businessFieldName.substring(businessFieldName.indexOf('.')+1, businessFieldName.length()));						   
					   }
					   break;
				   }				   
			}				
	    return result;
		}		
	   return null;
		
	}
	

}
