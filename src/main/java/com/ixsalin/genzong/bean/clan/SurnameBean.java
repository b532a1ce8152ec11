package com.ixsalin.genzong.bean.clan;

import java.io.Serializable;

/**
 * first_letter is not sent by the server: the client sets it for the letter index.
 */
public class SurnameBean implements Serializable {

    private String id;
    private String name;
    private String first_letter;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirst_letter() {
        return first_letter;
    }

    public void setFirst_letter(String first_letter) {
        this.first_letter = first_letter;
    }
}
