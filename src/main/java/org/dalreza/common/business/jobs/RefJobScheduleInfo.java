/*
 * Persistent schedule entry stored in REF_JOBS_SCHEDULE. It links a RefJobDescription through
 * JOB_UUID and records the start and end timestamps and a repeat interval split into day, hour,
 * minute and second. It also holds a weekday list, a numeric state, the submitter and a log.
 * RefJobScheduleInfoFactory builds these objects, setting the start date, repeat parts, weekdays
 * and submitter. Identity is the pair of UUID and schedule instance id, and the parameter table is
 * kept at run time only.
 */
package org.dalreza.common.business.jobs;

import java.util.Hashtable;

import org.dalreza.common.business.BusinessObject;
import org.dalreza.common.business.DBColumn;
import org.dalreza.common.business.DBRelationClass;
import org.dalreza.common.business.DBTable;
import org.dalreza.common.exception.RefException;
import org.dalreza.common.type.Timestamp;

@DBTable(name = "REF_JOBS_SCHEDULE")
public class RefJobScheduleInfo extends BusinessObject {
	private static final long serialVersionUID = -8013845711991996220L;
	/**
	 * Values for the STATE column. A new object starts at 0, which is REF_JOB_STATE_SCHEDULED.
	 */
	public static final int REF_JOB_STATE_SCHEDULED = 0;
	public static final int REF_JOB_STATE_EXECUTING = 1;
	public static final int REF_JOB_STATE_TERMINATED = 2;
	public static final int REF_JOB_STATE_TERMINATED_WITH_ERROR = 3;

	@DBColumn(name = "UUID", maxDimension = 40)
	private String UUID = null;
	@DBColumn(name = "ID_SCHEDULE_INSTANCE", maxDimension = 40)
	private String scheduleInstance = null;

	/**
	 * Declared as a complex column, so the job description is related through JOB_UUID against
	 * UUID instead of being mapped as a single value.
	 */
	@DBColumn(isComplex = true)
	@DBRelationClass(foreignKey = "JOB_UUID", primaryKey = "UUID")
	private RefJobDescription jobDescription = null;

	/**
	 * START_DATE is declared non-nullable, as is SUBMITTER_IDENTIFICATION below.
	 */
	@DBColumn(name = "START_DATE", isNullable = false)
	private Timestamp startDate = null;
	@DBColumn(name = "END_DATE")
	private Timestamp endDate = null;

	/**
	 * The repeat interval is kept in four boxed parts, each starting at 0. For example,
	 * setRepeatToSchedule(s, 1, 2, 0, 0) stores one day and two hours. Because the parts are
	 * boxed, a setter can also store null.
	 */
	@DBColumn(name = "DAY")
	private Integer dayForRepeat = 0;
	@DBColumn(name = "HOUR")
	private Integer hourForRepeat = 0;
	@DBColumn(name = "MINUTE")
	private Integer minuteForRepeat = 0;
	@DBColumn(name = "SECOND")
	private Integer secondForRepeat = 0;
	/**
	 * Filled by the factory's setDayToExecute, which appends Calendar day digits from SUNDAY=1 to
	 * SATURDAY=7 and skips digits already present. Adding MONDAY (2), then FRIDAY (6), then MONDAY
	 * again gives "26".
	 */
	@DBColumn(name = "EXECUTE_ON_WEEK_DAY")
	private String executeOnWeekDay = null;

	@DBColumn(name = "STATE")
	private Integer state = 0;

	@DBColumn(name = "SUBMITTER_IDENTIFICATION", maxDimension = 256, isNullable = false)
	private String submitterIdentification = null;

	/**
	 * The only column here declared with isDefault=false.
	 */
	@DBColumn(name = "LOG", isDefault = false)
	private String log = null;

	/**
	 * These four relation columns are the only fields whose accessors are synchronized on this
	 * object.
	 */
	@DBColumn(name = "DATE_REL_TAB_NAME", maxDimension = 64)
	private String dateRelationTableName = null;
	@DBColumn(name = "DATE_COL_NAME", maxDimension = 64)
	private String dateRelationColName = null;
	@DBColumn(name = "DATE_INCREMENT_DAY")
	private Integer integerToSumToFoundDate = null;
	@DBColumn(name = "UUID_REL_COL_NAME", maxDimension = 256)
	private String colForUUIDRelation = null;

	/**
	 * Like EXEC_START_DATE below, this column is flagged isOmittableIntoInser.
	 */
	@DBColumn(name = "HB_RUN", isOmittableIntoInser = true)
	private Timestamp heartBeat = null;

	@DBColumn(name = "EXEC_START_DATE", isOmittableIntoInser = true)
	private Timestamp execStartDate = null;
	
	/**
	 * This field has no DBColumn annotation, so it is held alongside the mapped columns only in
	 * memory.
	 */
	private Hashtable<String, Object> jobParameter = null;

	public RefJobScheduleInfo() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.dalreza.common.business.BusinessObject#checkIntegrityValues()
	 */
	@Override
	public void checkIntegrityValues() throws RefException {
		// Adds no checks of its own beyond the inherited ones.
		super.checkIntegrityValues();
	}

	@Override
	public boolean equals(Object obj) {
		// Requires an exact class match and then compares both the UUID and the schedule instance.
		// Two entries with the same UUID but different instance ids are therefore unequal.
		boolean result = obj.getClass().equals(RefJobScheduleInfo.class);
		result = result && this.checkEqualValue(((RefJobScheduleInfo) obj).getUUID(),
				getUUID());
		result = result && this.checkEqualValue(
				((RefJobScheduleInfo) obj).getScheduleInstance(),
				getScheduleInstance());
		return result;
	}

	@Override
	public int hashCode() {
		// A constant hash stays consistent with equals for any UUID and instance pair.
		return 0;
	}

	@Override
	public String toString() {
		// The %tc conversion prints the full date and time. A missing start date is passed as null
		// and prints as "null".
		return String.format("Start Date:%tc",
				startDate != null ? startDate.getDate() : null);
	}

	public void setUUID(String uUID) {
		UUID = uUID;

	}

	public String getUUID() {
		return UUID;
	}

	public void setJobDescription(RefJobDescription jobDescription) {
		this.jobDescription = jobDescription;
	}

	public RefJobDescription getJobDescription() {
		return jobDescription;
	}

	public void setEndDate(Timestamp endDate) {
		this.endDate = endDate;
	}

	public Timestamp getEndDate() {
		return endDate;
	}

	public void setStartDate(Timestamp startDate) {
		this.startDate = startDate;
	}

	public Timestamp getStartDate() {
		return startDate;
	}

	public void setDayForRepeat(Integer dayForRepeat) {
		this.dayForRepeat = dayForRepeat;
	}

	public Integer getDayForRepeat() {
		return dayForRepeat;
	}

	public void setHourForRepeat(Integer hourForRepeat) {
		this.hourForRepeat = hourForRepeat;
	}

	public Integer getHourForRepeat() {
		return hourForRepeat;
	}

	public void setMinuteForRepeat(Integer minuteForRepeat) {
		this.minuteForRepeat = minuteForRepeat;
	}

	public Integer getMinuteForRepeat() {
		return minuteForRepeat;
	}

	public void setSecondForRepeat(Integer secondForRepeat) {
		this.secondForRepeat = secondForRepeat;
	}

	public Integer getSecondForRepeat() {
		return secondForRepeat;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Integer getState() {
		return state;
	}

	public void setSubmitterIdentification(String submitterIdentification) {
		this.submitterIdentification = submitterIdentification;
	}

	public String getSubmitterIdentification() {
		return submitterIdentification;
	}

	public void setJobParameter(Hashtable<String, Object> jobParameter) {
		this.jobParameter = jobParameter;
	}

	public Hashtable<String, Object> getJobParameter() {
		return jobParameter;
	}

	public void setExecuteOnWeekDay(String executeOnWeekDay) {
		this.executeOnWeekDay = executeOnWeekDay;
	}

	public String getExecuteOnWeekDay() {
		return executeOnWeekDay;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public String getLog() {
		return log;
	}

	public synchronized String getDateRelationTableName() {
		return dateRelationTableName;
	}

	public synchronized void setDateRelationTableName(
			String dateRelationTableName) {
		this.dateRelationTableName = dateRelationTableName;
	}

	public synchronized String getDateRelationColName() {
		return dateRelationColName;
	}

	public synchronized void setDateRelationColName(String dateRelationColName) {
		this.dateRelationColName = dateRelationColName;
	}

	public synchronized Integer getIntegerToSumToFoundDate() {
		return integerToSumToFoundDate;
	}

	public synchronized void setIntegerToSumToFoundDate(
			Integer integerToSumToFoundDate) {
		this.integerToSumToFoundDate = integerToSumToFoundDate;
	}

	public synchronized String getColForUUIDRelation() {
		return colForUUIDRelation;
	}

	public synchronized void setColForUUIDRelation(String colForUUIDRelation) {
		this.colForUUIDRelation = colForUUIDRelation;
	}

	public void setScheduleInstance(String scheduleInstance) {
		this.scheduleInstance = scheduleInstance;
	}

	public String getScheduleInstance() {
		return scheduleInstance;
	}

	public Timestamp getHeartBeat() {
		return heartBeat;
	}

	public void setHeartBeat(Timestamp heartBeat) {
		this.heartBeat = heartBeat;
	}

	public Timestamp getExecStartDate() {
		return execStartDate;
	}

	public void setExecStartDate(Timestamp execStartDate) {
		this.execStartDate = execStartDate;
	}

}
