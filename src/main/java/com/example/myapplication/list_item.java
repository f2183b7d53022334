/*
 * Holds one list entry made of four strings and an integer address, each with a getter and a
 * setter; no value is checked or changed on the way in or out.
 */
package com.example.myapplication;

public class list_item {
    private String current_tv1;
    private String current_show;
    private String update_tv1;
    private String current_ed;
    private int addr;
    /**
     * The arguments map in order: str1 to current_tv1, str2 to current_show, str3 to update_tv1,
     * str4 to current_ed.
     */
    public list_item(String str1,String str2,String str3,String str4,int addr)
    {
        current_tv1=str1;
        current_show=str2;
        update_tv1=str3;
        current_ed=str4;
        this.addr=addr;
    }
    //function of get()
    public String getCurrent_tv1()
    {
        return current_tv1;
    }
    //function of set()
    public void setCurrent_tv1(String str1)
    {
        this.current_tv1= str1;
    }

    public String getCurrent_show()
    {
        return current_show;
    }

    public void setCurrent_show(String str2)
    {
        this.current_show= str2;
    }

    public String getUpdate_tv1()
    {
        return update_tv1;
    }

    public void setUpdate_tv1(String str3)
    {
        this.update_tv1= str3;
    }

    public String getCurrent_ed()
    {
        return current_ed;
    }

    public void setCurrent_ed(String str4)
    {
        this.current_ed= str4;
    }

    public int getAddr()
    {
        return addr;
    }

    public void setAddr(int addr)
    {
        this.addr=addr;
    }
}
