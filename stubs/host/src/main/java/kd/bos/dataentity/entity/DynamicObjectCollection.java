// Stand-in for the host platform's entry collection: a list of rows of one entry (e.g. "items").
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private final String entryName;

    public DynamicObjectCollection(String entryName) {
        this.entryName = entryName;
    }

    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(entryName);
        add(row);
        return row;
    }

    public DynamicObjectCollection copy() {
        DynamicObjectCollection c = new DynamicObjectCollection(entryName);
        for (DynamicObject row : this) {
            c.add(row.copy());
        }
        return c;
    }
}
