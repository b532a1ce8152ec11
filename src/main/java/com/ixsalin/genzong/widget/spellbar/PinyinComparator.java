package com.ixsalin.genzong.widget.spellbar;

import com.ixsalin.genzong.bean.clan.SurnameBean;

import java.util.Comparator;

/**
 * Orders surnames by their first letter A–Z, with "#" (not a letter) last.
 */
public class PinyinComparator implements Comparator<SurnameBean> {

    @Override
    public int compare(SurnameBean o1, SurnameBean o2) {
        String l1 = o1.getFirst_letter();
        String l2 = o2.getFirst_letter();
        if (l1.equals(l2)) {
            return 0;
        }
        if (l1.equals("#")) {
            return 1;
        }
        if (l2.equals("#")) {
            return -1;
        }
        return l1.compareTo(l2);
    }
}
