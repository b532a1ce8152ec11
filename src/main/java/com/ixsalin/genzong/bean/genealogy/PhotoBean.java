/*
 * Plain holder for one picture record: a row number, ids, a name, an address string, a placement
 * kind, the uploader's name and time as text, the owning tree id, and a selection flag. The
 * getters and setters only read and write fields, with no checks or conversions. It does not
 * implement Serializable, unlike the other beans here.
 */
package com.ixsalin.genzong.bean.genealogy;

public class PhotoBean {
    /**
     * A separate field from pid, and nothing here ties the two together.
     */
    private int row_number;
    private  int pid;
    private String pname;
    private String purl;
    private int pplace;  //   "pplace":key用key查看   1:花名册图片、2:文章图片、3:族谱图片
    private String add_username;
    /**
     * Kept as raw text; nothing here parses or validates the date format.
     */
    private String add_datetime;
    private int treeid;
    /**
     * Not guarded to 0 or 1; any int set here is stored as given.
     */
    private int click; // 0，没有选中；1，选中

    public int getRow_number() {
        return row_number;
    }

    public void setRow_number(int row_number) {
        this.row_number = row_number;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getPurl() {
        return purl;
    }

    public void setPurl(String purl) {
        this.purl = purl;
    }

    public int getPplace() {
        return pplace;
    }

    public void setPplace(int pplace) {
        this.pplace = pplace;
    }

    public String getAdd_username() {
        return add_username;
    }

    public void setAdd_username(String add_username) {
        this.add_username = add_username;
    }

    public String getAdd_datetime() {
        return add_datetime;
    }

    public void setAdd_datetime(String add_datetime) {
        this.add_datetime = add_datetime;
    }

    public int getTreeid() {
        return treeid;
    }

    public void setTreeid(int treeid) {
        this.treeid = treeid;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }
}
