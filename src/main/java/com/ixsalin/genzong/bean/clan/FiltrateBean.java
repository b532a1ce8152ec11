/*
 * Holds the text criteria of a member filter, with every field defaulting to the empty string to
 * mean unset. isEmpty and clear both cover all nine fields. getString renders only company, job,
 * sex, city and the age range as a pipe-delimited string.
 */
package com.ixsalin.genzong.bean.clan;

import java.io.Serializable;

public class FiltrateBean implements Serializable{
   public String  company ="";//公司
    public String  job ="";//职业
    public String  sex ="";
    public String  sexShow ="";
    public String  ageSmall ="";//最小年龄
    public String  ageBig ="";//最大年龄
    public String area ="";
    public String  province ="";
    public String city="";

    public Boolean isEmpty() {
        // Calls equals on each field, so a public field that was set to null makes this throw
        // NullPointerException.
        if (company.equals("")&&job.equals("") && sex.equals("") && sexShow.equals("")&& ageSmall.equals("") && ageBig.equals("") && area.equals("") &&province.equals("")&&city.equals("")) {
            return true;
        }
        return false;
    }
    /**
     * Resets all nine fields to the empty string, after which isEmpty returns true.
     */
    public void clear(){
        company ="";//公司
        job ="";//职业
        sex ="";
        sexShow ="";
        ageSmall ="";//最小年龄
        ageBig ="";//最大年龄
        area ="";
        province ="";
        city="";
    }
   public String getString(){
       String result ="";
       // Example: ageSmall "20" with ageBig "" gives "|age=20-", and "20" with "30" gives
       // "|age=20-30". sexShow, area and province never appear in the result.
       if (ageSmall.equals("")&&ageBig.equals("")){
           result = "|company="+company+"|profession="+job+"|sex="+sex+"|city="+city
                   +"|age="+"";

       }else if(ageBig.equals("")){
           result = "|company="+company+"|profession="+job+"|sex="+sex+"|city="+city
                   +"|age="+ageSmall+"-";

       }else if(ageSmall.equals("")){
           result = "|company="+company+"|profession="+job+"|sex="+sex+"|city="+city
                   +"|age="+"-"+ageBig;

       }else {
           result = "|company="+company+"|profession="+job+"|sex="+sex+"|city="+city
                   +"|age="+ageSmall+"-"+ageBig;

       }
       return result;
    }


}
