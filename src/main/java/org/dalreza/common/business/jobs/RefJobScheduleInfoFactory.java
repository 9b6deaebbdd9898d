package org.dalreza.common.business.jobs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.dalreza.common.type.Timestamp;

/**
 * Shared builder of schedules with a start date and optional repeat and weekday settings.
 */
public class RefJobScheduleInfoFactory {
	private static RefJobScheduleInfoFactory instance=null;
	private RefJobScheduleInfoFactory(){}
	
	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public static synchronized RefJobScheduleInfoFactory getInstance() {
		if(instance== null) instance=new RefJobScheduleInfoFactory();
		return instance;
	}
	
	public RefJobScheduleInfo newScheduleInstance(){
		return new RefJobScheduleInfo();
	}
	
	/**Fill the schedule instance from a batch job annotation
	 * @param batchJobDescription
	 * @throws ParseException
	 */
	public RefJobScheduleInfo getScheduleFormAnnotation(RefBacthJobDescription batchJobDescription) throws ParseException{
		RefJobScheduleInfo result=null;
		// A null annotation yields null, not an empty schedule.
		if(batchJobDescription==null)return null;
		Date submitionDate=null;
		// A new formatter is created per call, since SimpleDateFormat is not thread-safe and this
		// factory is shared.
		SimpleDateFormat sdf=new SimpleDateFormat(batchJobDescription.startDateFormat());
		// An empty startDate means now. Anything else must match startDateFormat, or a
		// ParseException is thrown to the caller.
		if(batchJobDescription.startDate().equals("")){
			submitionDate= new Date();
		} else 	submitionDate=sdf.parse(batchJobDescription.startDate());
		// Null hour, minute and second keep the parsed time of day unchanged.
		result=scheduleForDateTime(submitionDate, null, null, null);
		result=setRepeatToSchedule(result, batchJobDescription.dayForRepeat(), batchJobDescription.hourForRepeat(), batchJobDescription.minuteForRepeat(), batchJobDescription.secondForRepeat());
		result.setSubmitterIdentification(batchJobDescription.submitterIdentifier());
		return result;
	}
	
	/**Schedule a job for NOW
	 */
	public RefJobScheduleInfo scheduleForNow(){
		RefJobScheduleInfo result=new RefJobScheduleInfo();
		result.setStartDate(new Timestamp(GregorianCalendar.getInstance().getTime().getTime()));
		return result;
	}
	
	/**Schedule a job in a date time range.
	 * If the parameters are ZERO, the job is scheduled for now
	 * @param day
	 * @param hour
	 * @param minute
	 * @param seconds
	 */
	public RefJobScheduleInfo scheduleByNowTo(int day,int hour,int minute,int seconds){
		RefJobScheduleInfo result=new RefJobScheduleInfo();
		GregorianCalendar cal=(GregorianCalendar) GregorianCalendar.getInstance();
		// Parts are added in turn and overflow rolls into the next unit. For example, 90 minutes
		// moves the time on by 1 hour 30; negative values move it back.
		cal.add(Calendar.DAY_OF_YEAR, day);
		cal.add(Calendar.HOUR_OF_DAY, hour);
		cal.add(Calendar.MINUTE, minute);
		cal.add(Calendar.SECOND, seconds);
		result.setStartDate(new Timestamp(cal.getTime().getTime()));
		return result;
	}
	
	/**Build a job schedule for the date selected
	 * @param calendar
	 */
	public RefJobScheduleInfo scheduleForCalendar(GregorianCalendar calendar){
		RefJobScheduleInfo result=new RefJobScheduleInfo();
		result.setStartDate(new Timestamp(calendar.getTime().getTime()));
		return result;
	}

	/**Build a job schedule for the date and time selected
	 * @param date
	 * @param hour
	 * @param minute
	 * @param seconds
	 */
	public RefJobScheduleInfo scheduleForDateTime(Date date,Integer hour,Integer minute,Integer seconds){
		RefJobScheduleInfo result=new RefJobScheduleInfo();
		GregorianCalendar calendar=new GregorianCalendar();
		// Only non-null parts overwrite the time. Milliseconds from the given date are kept.
		calendar.setTime(date);
		if(hour != null)
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		if(minute != null)
		calendar.set(Calendar.MINUTE, minute);
		if(seconds != null)
			calendar.set(Calendar.SECOND, seconds);
		result.setStartDate(new Timestamp(calendar.getTime().getTime()));
		return result;
	}
	
	/**Set the value for repeat in a job schedule
	 * @param schedule
	 * @param everyNumberOfDay
	 * @param everyNumberOfHours
	 * @param everyNumberOfMinute
	 * @param everyNumberOfSeconds
	 */
	public RefJobScheduleInfo setRepeatToSchedule(RefJobScheduleInfo schedule,Integer everyNumberOfDay,Integer everyNumberOfHours,Integer everyNumberOfMinute,Integer everyNumberOfSeconds){
		// Modifies the given schedule in place and returns that same object.
		RefJobScheduleInfo result=schedule;
		result.setDayForRepeat(everyNumberOfDay);
		result.setHourForRepeat(everyNumberOfHours);
		result.setMinuteForRepeat(everyNumberOfMinute);
		result.setSecondForRepeat(everyNumberOfSeconds);
		return result;
	}
	
	/**Set the day of week for the schedule
	 * @param schedule
	 * @param dayOfweek
	 */
	public RefJobScheduleInfo setDayToExecute(RefJobScheduleInfo schedule,Integer dayOfweek){
		RefJobScheduleInfo result=schedule;
		// A null or out-of-range day returns the schedule unchanged. The valid range is
		// Calendar.SUNDAY (1) to SATURDAY (7).
		if(result== null || dayOfweek == null || dayOfweek == null || dayOfweek < GregorianCalendar.SUNDAY || dayOfweek > GregorianCalendar.SATURDAY)return result;
		StringBuilder executeOnWeekDay=result.getExecuteOnWeekDay()==null?new StringBuilder():new StringBuilder(result.getExecuteOnWeekDay());
		// Days are single digits, so indexOf finds exact matches and no day is added twice. For
		// example, "26" plus 6 stays "26".
		if(executeOnWeekDay.indexOf(String.valueOf(dayOfweek))<0)executeOnWeekDay.append(dayOfweek);
		result.setExecuteOnWeekDay(executeOnWeekDay.toString());
		return result;
	}

}
