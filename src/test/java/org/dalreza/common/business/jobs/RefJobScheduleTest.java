/*
 * Covers RefJobScheduleInfoFactory: schedules built from RefBacthJobDescription annotations, from
 * now plus an offset, and from a calendar or a day with a new time of day, plus repeat intervals
 * and week days. It then checks RefJobScheduleInfoSqlMapper reading date columns from a one-row
 * CachedRowSet. Finally, a UserDefinedTypeWrapper subclass maps a job description to and from SQL
 * attribute streams. Expected dates are built with GregorianCalendar in the JVM's default time
 * zone.
 */
package org.dalreza.common.business.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;
import javax.sql.rowset.serial.SQLInputImpl;
import javax.sql.rowset.serial.SQLOutputImpl;

import org.dalreza.common.business.UserDefinedTypeWrapper;
import org.junit.jupiter.api.Test;

/**
 * Job schedules: the factory, the SQL mapper and the user defined type wrapper.
 */
class RefJobScheduleTest {

	/**
	 * The start date is read as day-month-year-hour-minute-second, here 15 January 2027 at 02:30,
	 * repeating every 1 day and 2 hours.
	 */
	@RefBacthJobDescription(startDate = "15-01-2027-02-30-00", submitterIdentifier = "nightly", dayForRepeat = 1, hourForRepeat = 2)
	static class NightlyJob {
	}

	/**
	 * Hour 12 checks for a 24-hour clock: 12:40 must stay midday rather than turn into 00:40.
	 */
	@RefBacthJobDescription(startDate = "03-09-2029-12-40-00", submitterIdentifier = "noon")
	static class NoonJob {
	}

	/** Wrapper of a job description as a database object type. */
	static class JobDescriptionType extends UserDefinedTypeWrapper<RefJobDescription> {
		/**
		 * Reads the attributes in the order fromBusinessObject writes them: UUID first, then
		 * label.
		 */
		protected RefJobDescription toBusinessObject(SQLInput stream, String typeName) throws SQLException {
			RefJobDescription job = new RefJobDescription();
			job.setUUID(stream.readString());
			job.setLabel(stream.readString());
			return job;
		}

		protected void fromBusinessObject(RefJobDescription bo, SQLOutput out) throws SQLException {
			out.writeString(bo.getUUID());
			out.writeString(bo.getLabel());
		}
	}

	private static final RefJobScheduleInfoFactory FACTORY = RefJobScheduleInfoFactory.getInstance();

	/**
	 * Month is zero-based as in Calendar; seconds and milliseconds are zero.
	 */
	private static Date date(int year, int month, int day, int hour, int minute) {
		return new GregorianCalendar(year, month, day, hour, minute).getTime();
	}

	@Test
	void scheduleFromAnnotation() throws Exception {
		RefJobScheduleInfo schedule = FACTORY.getScheduleFormAnnotation(NightlyJob.class.getAnnotation(RefBacthJobDescription.class));
		assertEquals(date(2027, Calendar.JANUARY, 15, 2, 30), schedule.getStartDate().getDate());
		assertEquals("nightly", schedule.getSubmitterIdentification());
		assertEquals(1, schedule.getDayForRepeat());
		assertEquals(2, schedule.getHourForRepeat());
		// A repeat minute not set in the annotation comes back as 0.
		assertEquals(0, schedule.getMinuteForRepeat());

		schedule = FACTORY.getScheduleFormAnnotation(NoonJob.class.getAnnotation(RefBacthJobDescription.class));
		assertEquals(date(2029, Calendar.SEPTEMBER, 3, 12, 40), schedule.getStartDate().getDate(), "24-hour clock");
	}

	@Test
	void scheduleForNowAndFromNow() {
		long now = System.currentTimeMillis();
		long scheduledNow = FACTORY.scheduleForNow().getStartDate().getDate().getTime();
		// The start must be at or after the time read before the call, and within 5 seconds of it.
		assertTrue(scheduledNow >= now && scheduledNow - now < 5000);

		long later = FACTORY.scheduleByNowTo(0, 23, 0, 0).getStartDate().getDate().getTime();
		// From any start after 01:00, adding 23 hours crosses midnight, so the hour must carry
		// into the next day rather than wrap.
		assertTrue(Math.abs(later - now - 23 * 3600000L) < 5000, "23 hours from now, carried into the next day");
		long nextWeek = FACTORY.scheduleByNowTo(7, 0, 90, 0).getStartDate().getDate().getTime();
		// The 90 minutes must carry into hours: 7 days plus 90 minutes is 10170 minutes. The extra
		// hour of tolerance covers a daylight saving change during the week.
		assertTrue(Math.abs(nextWeek - now - (7 * 24 * 60 + 90) * 60000L) < 3600000L + 5000, "7 days and 90 minutes, daylight saving aside");
	}

	@Test
	void scheduleForCalendarAndDateTime() {
		GregorianCalendar calendar = new GregorianCalendar(2027, Calendar.MARCH, 3, 8, 0);
		assertEquals(calendar.getTime(), FACTORY.scheduleForCalendar(calendar).getStartDate().getDate());

		Date day = date(2027, Calendar.JANUARY, 15, 14, 30);
		// The day is kept and the time replaced: 14:30 with 9, 0, 0 becomes 09:00. With null
		// minute and second, the existing 30 minutes stay, giving 21:30.
		assertEquals(date(2027, Calendar.JANUARY, 15, 9, 0), FACTORY.scheduleForDateTime(day, 9, 0, 0).getStartDate().getDate());
		assertEquals(date(2027, Calendar.JANUARY, 15, 21, 30), FACTORY.scheduleForDateTime(day, 21, null, null).getStartDate().getDate());
	}

	@Test
	void repeatsAndWeekDays() {
		RefJobScheduleInfo schedule = FACTORY.setRepeatToSchedule(FACTORY.newScheduleInstance(), 0, 1, 30, 0);
		assertEquals(List.of(0, 1, 30, 0), List.of(schedule.getDayForRepeat(), schedule.getHourForRepeat(),
				schedule.getMinuteForRepeat(), schedule.getSecondForRepeat()));

		// Monday (2) and Friday (6) are stored as digits, giving "26". Adding Monday again changes
		// nothing, and 9, outside Calendar's 1 to 7, is ignored.
		FACTORY.setDayToExecute(schedule, Calendar.MONDAY);
		FACTORY.setDayToExecute(schedule, Calendar.FRIDAY);
		FACTORY.setDayToExecute(schedule, Calendar.MONDAY);
		FACTORY.setDayToExecute(schedule, 9);
		assertEquals("26", schedule.getExecuteOnWeekDay());
	}

	@Test
	void sqlMapperReadsTheDates() throws Exception {
		RowSetMetaDataImpl meta = new RowSetMetaDataImpl();
		meta.setColumnCount(3);
		meta.setColumnName(1, "START_DATE");
		meta.setColumnType(1, Types.TIMESTAMP);
		meta.setColumnName(2, "END_DATE");
		meta.setColumnType(2, Types.TIMESTAMP);
		meta.setColumnName(3, "UUID");
		meta.setColumnType(3, Types.VARCHAR);
		CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
		rows.setMetaData(meta);
		rows.moveToInsertRow();
		// START_DATE holds 1000000 ms, END_DATE is null, and UUID is text.
		rows.updateTimestamp(1, new Timestamp(1000000L));
		rows.updateNull(2);
		rows.updateString(3, "id-1");
		rows.insertRow();
		rows.moveToCurrentRow();
		// After inserting, the cursor is moved back before the first row and then onto it, so the
		// mapper reads the inserted row.
		rows.beforeFirst();
		rows.next();

		RefJobScheduleInfoSqlMapper mapper = new RefJobScheduleInfoSqlMapper();
		// A date column comes back as a Date with the same milliseconds. A null column and the
		// non-date UUID field both give null from this method.
		assertEquals(new Date(1000000L), mapper.customResultSetFieldConversion(rows, "startDate", "START_DATE"));
		assertNull(mapper.customResultSetFieldConversion(rows, "endDate", "END_DATE"));
		assertNull(mapper.customResultSetFieldConversion(rows, "UUID", "UUID"));
	}

	@Test
	void userDefinedTypeReadsAndWrites() throws Exception {
		JobDescriptionType type = new JobDescriptionType();
		// The type name passed to readSQL is what getSQLTypeName later reports; the attributes are
		// read by toBusinessObject.
		type.readSQL(new SQLInputImpl(new Object[] { "id-1", "nightly" }, new HashMap<String, Class<?>>()), "REFJOBDESCRIPTION");
		assertEquals("nightly", type.getBusinessObject().getLabel());
		assertEquals("REFJOBDESCRIPTION", type.getSQLTypeName());

		Vector<Object> written = new Vector<Object>();
		// writeSQL writes the wrapped object back through fromBusinessObject, so the written
		// attributes equal those read.
		type.writeSQL(new SQLOutputImpl(written, new HashMap<String, Class<?>>()));
		assertEquals(List.of("id-1", "nightly"), written);
	}
}
