/*
 * Groups four static nested holders: album image paths, the product's headline fields, goods rows
 * (each with spec_ids, spec text, price and stock), and spec groups, each with a list of entries.
 * The outer class has no fields of its own, so an instance carries nothing, and each nested type
 * is created and read on its own.
 */
package com.ixsalin.genzong.bean.shopping;

import java.io.Serializable;
import java.util.List;

/**
 * The parts of a product_detail reply; the activity parses each part on its own.
 */
public class ShoppingDetailBean implements Serializable {

    public static class AlbumsBean implements Serializable {

        private String original_path;

        public String getOriginal_path() {
            return original_path;
        }

        public void setOriginal_path(String original_path) {
            this.original_path = original_path;
        }
    }

    /**
     * stock_quantity is a String here but an int in GoodsBean, so comparing the headline stock
     * with a row's stock needs a parse first, and Integer.parseInt throws on a non-numeric String.
     */
    public static class FieldsBean implements Serializable {

        private String sub_title;
        private double sell_price;
        private String stock_quantity;

        public String getSub_title() {
            return sub_title;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }

        public double getSell_price() {
            return sell_price;
        }

        public void setSell_price(double sell_price) {
            this.sell_price = sell_price;
        }

        public String getStock_quantity() {
            return stock_quantity;
        }

        public void setStock_quantity(String stock_quantity) {
            this.stock_quantity = stock_quantity;
        }
    }

    public static class GoodsBean implements Serializable {

        private int id;
        /**
         * spec_ids is a single String for a whole row, while each SpeclistBean holds one int
         * spec_id; matching chosen entries to a row means comparing those ints against this
         * String, whose layout the class does not define.
         */
        private String spec_ids;
        private String spec_text;
        private double sell_price;
        /**
         * As an int, an unset stock reads 0, which looks the same as a real 0.
         */
        private int stock_quantity;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getSpec_ids() {
            return spec_ids;
        }

        public void setSpec_ids(String spec_ids) {
            this.spec_ids = spec_ids;
        }

        public String getSpec_text() {
            return spec_text;
        }

        public void setSpec_text(String spec_text) {
            this.spec_text = spec_text;
        }

        public double getSell_price() {
            return sell_price;
        }

        public void setSell_price(double sell_price) {
            this.sell_price = sell_price;
        }

        public int getStock_quantity() {
            return stock_quantity;
        }

        public void setStock_quantity(int stock_quantity) {
            this.stock_quantity = stock_quantity;
        }
    }

    /**
     * Nests SpeclistBean one level deeper, with a title for the group and a list of entries under
     * it; speclist is null until set.
     */
    public static class SpecsBean implements Serializable {

        private String title;
        private List<SpeclistBean> speclist;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<SpeclistBean> getSpeclist() {
            return speclist;
        }

        public void setSpeclist(List<SpeclistBean> speclist) {
            this.speclist = speclist;
        }

        /**
         * Each entry pairs an int spec_id with its title; being static, it needs no enclosing
         * SpecsBean instance.
         */
        public static class SpeclistBean implements Serializable {

            private int spec_id;
            private String title;

            public int getSpec_id() {
                return spec_id;
            }

            public void setSpec_id(int spec_id) {
                this.spec_id = spec_id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
