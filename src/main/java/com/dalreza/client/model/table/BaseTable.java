package com.dalreza.client.model.table;

import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.exception.NoSuchTableException;

import java.io.Serializable;

/**
 * Base of the table models: an object remembers the row it was read from or saved to, so saving
 * it again rewrites that row and delete removes it.
 */
public abstract class BaseTable implements Serializable {
    /**
     * SQLite rowid of the object's row; 0 while it has none. Set by DatabaseStore.
     */
    private long rowId;

    /**
     * Writes the object to its table: its own row when it has one, a new row otherwise.
     */
    public void save() throws NoSuchTableException {
        // All saving runs through the single DatabaseStore instance. A deserialized copy keeps the
        // same rowId, so saving it rewrites the original's row.
        DatabaseStore.getInstance().save(this);
    }

    /**
     * Deletes the object's row from its table.
     */
    public void delete() throws NoSuchTableException {
        // An object never saved or read has rowId 0, and so no row to remove.
        DatabaseStore.getInstance().delete(this);
    }
}
