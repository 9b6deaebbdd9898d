package org.dalreza.common.business.jobs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** This annotation can be used by any POJO to mark it as a job that can be scheduled
 * The programmer must specify the parameters and values to identify the job, optionally the time of scheduling
 * @see org.dalreza.common.business.jobs.RefJobScheduleInfo
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RefBacthJobDescription {
	/**
	 * All values are read as given; an empty startDate means the schedule starts at submission
	 * time.
	 */
	String label() default "";
	String customUUID() default "";
	String submitterIdentifier() default "";
	
	//Format for "startDate"
	//dd-MM-yyyy-HH-mm-ss
	String startDate() default "";
	/**
	 * Pattern given to SimpleDateFormat to parse startDate, so the two must agree.
	 */
	String startDateFormat() default "dd-MM-yyyy-HH-mm-ss";
	
	/**
	 * Repeat interval parts, copied unchanged into the schedule; all zero by default.
	 */
	int dayForRepeat() default 0;
	int hourForRepeat() default 0;
	int minuteForRepeat() default 0;
	int secondForRepeat() default 0;
}
