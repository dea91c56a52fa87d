/*
 * A value object that pairs an integer id with a class name. equals and hashCode use exactly these
 * two fields, so equal instances hash alike and work as keys in hash-based collections.
 */
package net.sourceforge.floggy.persistence.migration;

public class FieldPersistableInfo {
    private String className;

    private int id;

    public FieldPersistableInfo(int id, String className) {
	super();
	this.id = id;
	this.className = className;
    }

    public boolean equals(Object obj) {
	if (this == obj) {
	    return true;
	}

	if (obj == null) {
	    return false;
	}

	// Because the exact classes are compared, a subclass instance never equals a
	// FieldPersistableInfo.
	if (getClass() != obj.getClass()) {
	    return false;
	}

	FieldPersistableInfo other = (FieldPersistableInfo) obj;
	// A null className equals only another null className.
	if (this.className == null) {
	    if (other.className != null) {
		return false;
	    }
	} else if (!this.className.equals(other.className)) {
	    return false;
	}

	if (this.id != other.id) {
	    return false;
	}

	return true;
    }

    /**
     * @return the className
     */
    public String getClassName() {
	return this.className;
    }

    /**
     * @return the id
     */
    public int getId() {
	return this.id;
    }

    public int hashCode() {
	final int prime = 31;
	int result = 1;
	// This is the usual 31-multiplier combination, where a null className counts as 0.
	result = prime * result + (this.className == null ? 0 : this.className.hashCode());
	result = prime * result + this.id;
	return result;
    }

    public String toString() {
	StringBuffer buffer = new StringBuffer();

	String lineSeparator = System.getProperty("line.separator");

	// The output spans several lines using the system line separator, one field per line between
	// braces.
	buffer.append(this.getClass().getName() + " {" + lineSeparator);
	buffer.append(" className: " + this.className + lineSeparator);
	buffer.append(" id: " + this.id + lineSeparator);

	buffer.append("}");

	return buffer.toString();
    }

}
