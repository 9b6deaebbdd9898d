/*
 * Lazily creates one shared instance that lists which public fields of an object's class carry a
 * given annotation.
 */
package org.dalreza.common.reflection;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Vector;

public class AnnotationUtils {

	private static AnnotationUtils instance =null;
	
	private AnnotationUtils(){
	}
	
	public static AnnotationUtils getInstance(){
		if(instance == null)
		{
			instance = new AnnotationUtils();
		}
		return instance;		
	}
	 public Field[] getFieldForAnnotation( Class<? extends Annotation> annotationClass ,
			 Object classObject){
		
		Vector<Field> fieldVector = new Vector<Field>();
	    
		// getFields returns only public fields, inherited ones included, so private or protected
		// fields are never listed. The annotation needs runtime retention for isAnnotationPresent
		// to see it.
		for (Field field:classObject.getClass().getFields()){
			   if(field.isAnnotationPresent(annotationClass)){	   
				   fieldVector.add(field);
			   }
		}
		return fieldVector.toArray(new Field[fieldVector.size()]);
	}
	 

}
