/*
 * Exercises BusinessObject through a small Customer subclass and through real job and event
 * classes. It covers integrity checks that raise DataAccessFieldException naming the field,
 * equality, checkValue, diffs keyed by column or field name, applying a serialized map back onto
 * an object, and names read from annotations. Customer maps three fields with DBColumn, with ID as
 * primary key and only CITY eligible for modification. That setting is what the diff variants with
 * a true argument filter on.
 */
package org.dalreza.common.business;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dalreza.common.business.event.RefEventGroupDescription;
import org.dalreza.common.business.jobs.RefJobDescription;
import org.dalreza.common.business.jobs.RefJobScheduleInfo;
import org.dalreza.common.exception.data.DataAccessException;
import org.dalreza.common.exception.data.DataAccessFieldException;
import org.dalreza.common.type.Timestamp;
import org.junit.jupiter.api.Test;

/**
 * Integrity checks, diffs and map serialization of business objects.
 */
class BusinessObjectTest {

	/** A business object of the test, with an editable and a described field. */
	static class Customer extends BusinessObject {
		/**
		 * Defaults to 1, so every diff's primary-key map is {id=1}.
		 */
		@DBColumn(name = "ID")
		@DBPrimaryKey
		private Integer id = 1;

		/**
		 * The only field marked eligible for modification, and the only one with a description.
		 */
		@DBColumn(name = "CITY", isEligibleForModification = true)
		@RefBusinessClassFieldDescription(description = "City of residence")
		private String city = null;

		@DBColumn(name = "NOTE")
		private String note = null;

		void check(Object value) throws DataAccessException {
			checkValue(value, "value needed");
		}

		/**
		 * Identity equality with a constant hash code: two Customers are equal only when they are
		 * the same object.
		 */
		public boolean equals(Object obj) {
			return obj == this;
		}

		public int hashCode() {
			return 0;
		}

		/**
		 * Returns the city, which may be null.
		 */
		public String toString() {
			return city;
		}
	}

	private static Customer customer(String city, String note) {
		Customer customer = new Customer();
		customer.city = city;
		customer.note = note;
		return customer;
	}

	@Test
	void integrityChecksNamesTheField() {
		RefJobScheduleInfo schedule = new RefJobScheduleInfo();
		schedule.setSubmitterIdentification("batch");
		// With the submitter set but no start date, the check fails on startDate and names it in
		// both the field and the message.
		DataAccessFieldException missing = assertThrows(DataAccessFieldException.class, schedule::checkIntegrityValues);
		assertEquals("startDate", missing.getFieldName());
		assertEquals("Il campo startDate necessita di un valore", missing.getMessage());

		schedule.setStartDate(new Timestamp(0));
		// Once the date is set, an empty submitter also fails, so blank text counts as missing.
		schedule.setSubmitterIdentification("");
		assertEquals("submitterIdentification",
				assertThrows(DataAccessFieldException.class, schedule::checkIntegrityValues).getFieldName());

		RefJobDescription job = new RefJobDescription();
		// A label of 257 characters overflows while 256 passes, so the limit is 256 inclusive.
		job.setLabel("x".repeat(257));
		DataAccessFieldException tooLong = assertThrows(DataAccessFieldException.class, job::checkIntegrityValues);
		assertEquals(DataAccessFieldException.MAX_LENGTH_OVERFLOW, tooLong.getErrorCode());
		assertEquals("Numero massimo di caratteri superato per il campo label", tooLong.getMessage());
		job.setLabel("x".repeat(256));
		assertDoesNotThrow(job::checkIntegrityValues);
		// The message is compared after trimming, so any padding around it is ignored.
		assertEquals("no such column", new DataAccessFieldException("no such column").getMessage().trim());
	}

	@Test
	void equalityOfNodesAndGroups() {
		NodeLogicTree node = new NodeLogicTree();
		assertEquals(node, node);
		assertTrue(List.of(node).contains(node));

		RefEventGroupDescription unnamed = new RefEventGroupDescription();
		RefEventGroupDescription named = new RefEventGroupDescription();
		named.setName("Sales");
		// Two unnamed groups are equal, and an unnamed and a named group differ in both
		// directions. Names compare case-insensitively: "Sales" equals "SALES".
		assertEquals(unnamed, new RefEventGroupDescription());
		assertNotEquals(unnamed, named);
		assertNotEquals(named, unnamed);
		RefEventGroupDescription upper = new RefEventGroupDescription();
		upper.setName("SALES");
		assertEquals(named, upper);
	}

	@Test
	void checkValueRefusesNullAndBlank() {
		Customer customer = new Customer();
		// Null and whitespace-only values are refused, while 0 passes, so only empty text counts
		// as missing, not a zero number.
		assertEquals("value needed", assertThrows(DataAccessException.class, () -> customer.check(null)).getMessage().trim());
		assertThrows(DataAccessException.class, () -> customer.check("  "));
		assertDoesNotThrow(() -> customer.check(0));
	}

	@Test
	void differencesBetweenTwoObjects() throws Exception {
		Customer before = customer("Rome", "old");
		Customer after = customer("Milan", "new");

		// Keys are column names and values come from the argument. With true, only the modifiable
		// CITY remains. The show variant maps each column to [new value, old value].
		assertEquals(Map.of("CITY", "Milan", "NOTE", "new"), before.getDifferentFieldsFromBusinessObject(after, false));
		assertEquals(Map.of("CITY", "Milan"), before.getDifferentFieldsFromBusinessObject(after, true));
		assertEquals(Map.of("CITY", List.of("Milan", "Rome")), before.showDifferentFieldsFromBusinessObject(after, true));

		// Keyed by field name, with the class name and primary key added. A differing field keeps
		// this object's own value ("Rome"), and the equal note is left out. Against an object of
		// another class the result is null.
		HashMap<String, Object> diff = before.diffFromBusinessObject(customer("Milan", "old"));
		assertEquals(Customer.class.getName(), diff.get(BusinessObject.MAP_SERIALIZATION_BO_CLASS_KEY));
		assertEquals(Map.of("id", 1), diff.get(BusinessObject.MAP_SERIALIZATION_BO_CLASS_PK_KEY));
		assertEquals("Rome", diff.get("city"));
		assertEquals(false, diff.containsKey("note"));
		assertNull(before.diffFromBusinessObject(new RefEventGroupDescription()));
	}

	@Test
	void diffMapIsAppliedAndRecorded() throws Exception {
		Customer customer = customer("Rome", "old");
		// The full map of a second customer (false argument) is applied onto this one. It replaces
		// both fields and records the city's old and new value.
		HashMap<String, Object> full = customer("Milan", "new").getMapSerialization(false);
		customer.applyDiffMapToClass(full);

		assertEquals("Milan", customer.city);
		assertEquals("new", customer.note);
		assertEquals("Rome", customer.getModifiedFieldDiff().get("city").oldValue);
		assertEquals("Milan", customer.getModifiedFieldDiff().get("city").newValue);
	}

	@Test
	void namesFromAnnotations() throws Exception {
		Customer customer = new Customer();
		// The description annotation is used when present, otherwise the field name. Customer has
		// no table name, while the two framework classes do.
		assertEquals("City of residence", customer.getDescriptionByFieldName("city"));
		assertEquals("note", customer.getDescriptionByFieldName("note"));
		assertNull(customer.getTableName());
		assertEquals("REF_GROUP_EVENT", new RefEventGroupDescription().getTableName());
		assertEquals("REF_JOBS_DESCRIPTION", new RefJobDescription().getTableName());
	}
}
