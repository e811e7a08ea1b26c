/*
 * Holds one list entry, an icon resource id, display text and an install URL, all set by the
 * constructor and read back through getters.
 */
package com.valtavo.proxyserver.model;

public class MyListModel {
    Integer drawableid;
    String text;
    String intallurl;

    public MyListModel(Integer drawableid, String text,String intallurl) {
        this.drawableid=drawableid;
        this.text=text;
        this.intallurl = intallurl;

    }



    public Integer getdrawableid()
    {
        return this.drawableid;
    }

    public String gettext()
    {
        return this.text;
    }

    public String getintallurl(){
        return this.intallurl;
    }
}
