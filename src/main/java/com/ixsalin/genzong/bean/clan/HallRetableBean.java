/*
 * Holds one hall entry: head image path, nicname, contents, add time and columntype.
 * getNicnameHall gives the label shown in front of the message text.
 */
package com.ixsalin.genzong.bean.clan;

import java.io.Serializable;

/**
 * columntype 4 is a message, 5 a worship entry.
 */
public class HallRetableBean implements Serializable {

    private String head;
    private String nicname;
    private String contents;
    private String add_time;
    /**
     * An unset int stays 0, which is neither of the two types named above.
     */
    private int columntype;

    /**
     * The name as shown in front of the message text in the hall.
     */
    public String getNicnameHall() {
        // Appends a full-width colon. For example, "abc" gives "abc：", and a null nicname gives
        // "null：".
        return nicname + "：";
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getNicname() {
        return nicname;
    }

    public void setNicname(String nicname) {
        this.nicname = nicname;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public int getColumntype() {
        return columntype;
    }

    public void setColumntype(int columntype) {
        this.columntype = columntype;
    }
}
