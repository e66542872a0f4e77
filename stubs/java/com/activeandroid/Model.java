// Stand-in for ActiveAndroid (com.michaelpardo:activeandroid), written from the app's callers.
package com.activeandroid;

/**
 * A row of the table named by the subclass's {@code @Table}; its {@code @Column} fields are the
 * columns. Rows with the same id in the same table are equal.
 */
public abstract class Model {
    Long mId;

    public final Long getId() {
        return mId;
    }

    /** Inserts the row (and takes its new id) or updates it by id; true if a row was written. */
    public final boolean save() {
        return TableInfo.get(getClass()).save(this);
    }

    public final void delete() {
        if (mId != null) {
            TableInfo.get(getClass()).delete(mId);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (mId == null || obj == null || obj.getClass() != getClass()) {
            return this == obj;
        }
        return mId.equals(((Model) obj).mId);
    }

    @Override
    public int hashCode() {
        return mId == null ? super.hashCode() : 31 * getClass().hashCode() + mId.hashCode();
    }
}
