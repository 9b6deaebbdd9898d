/*
 * Persistent job description stored in REF_JOBS_DESCRIPTION, identified by its UUID and carrying a
 * label, type and description. Creator and creation date are mapped columns flagged
 * isOmittableIntoInser. The parameter table and output stream have no DBColumn annotation, so they
 * travel with the object at run time only. Equality depends only on the UUID, and toString shows
 * the label.
 */
package org.dalreza.common.business.jobs;

import java.io.OutputStream;
import java.util.Hashtable;

import org.dalreza.common.business.BusinessObject;
import org.dalreza.common.business.DBColumn;
import org.dalreza.common.business.DBTable;

@DBTable(name = "REF_JOBS_DESCRIPTION")
public class RefJobDescription extends BusinessObject {
	public static final String REF_BATCH_JOBS = "REF_BATCH_JOBS";
	public static final String REF_JS_BATCH_JOBS = "REF_JS_BATCH_JOBS";

	private static final long serialVersionUID = -8856479552408351891L;

	@DBColumn(name = "UUID", maxDimension = 40)
	private String UUID = null;
	@DBColumn(name = "LABEL", maxDimension = 256)
	private String label = null;
	@DBColumn(name = "JOB_TYPE", maxDimension = 256)
	private String jobsType = null;
	@DBColumn(name = "JOB_DESCRIPTION", maxDimension = 256)
	private String jobsDescription = null;

	/**
	 * Only these two columns carry isOmittableIntoInser=true; the four columns above do not.
	 */
	@DBColumn(name="CREATOR_IDENTIFICATION",maxDimension=128,isOmittableIntoInser=true)
	private String creatorIdentification=null;
	@DBColumn(name = "CREATION_DATE",isOmittableIntoInser=true)
	private String creationDate = null;
	
	/**
	 * These two fields have no DBColumn annotation, unlike every mapped field above, and are
	 * filled only through their setters.
	 */
	private Hashtable<String, Object> jobParameter = null;
	private OutputStream os = null;
	
	public RefJobDescription() {
	}

	public void setUUID(String UUID) {
		this.UUID = UUID;
	}

	public String getUUID() {
		return UUID;
	}

	public void setJobsType(String jobsType) {
		this.jobsType = jobsType;
	}

	public String getJobsType() {
		return jobsType;
	}

	@Override
	public boolean equals(Object obj) {
		// The class must match exactly, so a subclass instance is never equal. The cast below runs
		// only when this test succeeded, because && short-circuits. UUIDs are then compared
		// through checkEqualValue.
		boolean result = obj.getClass().equals(RefJobDescription.class);
		result = result && this.checkEqualValue(((RefJobDescription) obj).getUUID(),
				getUUID());
		return result;
	}

	@Override
	public int hashCode() {
		// A constant hash stays consistent with the UUID-based equals whatever the UUID holds.
		return 0;
	}

	@Override
	public String toString() {
		// Returns the label as it is, so a description without a label yields null here.
		return getLabel();
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setJobsDescription(String jobsDescription) {
		this.jobsDescription = jobsDescription;
	}

	public String getJobsDescription() {
		return jobsDescription;
	}

	public void setJobParameter(Hashtable<String, Object> jobParameter) {
		this.jobParameter = jobParameter;
	}

	public Hashtable<String, Object> getJobParameter() {
		return jobParameter;
	}

	public void setOs(OutputStream os) {
		this.os = os;
	}

	public OutputStream getOs() {
		return os;
	}

	public String getCreatorIdentification() {
		return creatorIdentification;
	}

	public void setCreatorIdentification(String creatorIdentification) {
		this.creatorIdentification = creatorIdentification;
	}

	public String getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

}
