/*
 * One order with its number, two int status codes, express fields, fee and amount, plus a nested
 * list of OrderGoodsBean lines, each holding an image, a title, spec text, a unit price and a
 * quantity.
 */
package com.ixsalin.genzong.bean.shopping;

import java.io.Serializable;
import java.util.List;

public class MyOrderBean implements Serializable {

    private String id;
    private String order_no;
    /**
     * status and express_status are separate int codes, both 0 until set; this class gives no
     * meaning to their values.
     */
    private int status;
    private int express_status;
    private String express_id;
    private String express_no;
    /**
     * express_fee and order_amount are doubles, so sums such as 12.5 + 0.1 carry binary rounding
     * error and need formatting for display.
     */
    private double express_fee;
    private double order_amount;
    /**
     * The list is null until setOrder_goods runs, and the setter keeps the caller's list, not a
     * copy.
     */
    private List<OrderGoodsBean> order_goods;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getExpress_status() {
        return express_status;
    }

    public void setExpress_status(int express_status) {
        this.express_status = express_status;
    }

    public String getExpress_id() {
        return express_id;
    }

    public void setExpress_id(String express_id) {
        this.express_id = express_id;
    }

    public String getExpress_no() {
        return express_no;
    }

    public void setExpress_no(String express_no) {
        this.express_no = express_no;
    }

    public double getExpress_fee() {
        return express_fee;
    }

    public void setExpress_fee(double express_fee) {
        this.express_fee = express_fee;
    }

    public double getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(double order_amount) {
        this.order_amount = order_amount;
    }

    public List<OrderGoodsBean> getOrder_goods() {
        return order_goods;
    }

    public void setOrder_goods(List<OrderGoodsBean> order_goods) {
        this.order_goods = order_goods;
    }

    /**
     * Being static, an OrderGoodsBean needs no MyOrderBean instance and can be created or
     * serialized alone; it keeps no link back to its order.
     */
    public static class OrderGoodsBean implements Serializable {

        private String img_url;
        private String goods_title;
        private String spec_text;
        private double goods_price;
        /**
         * A line total is goods_price times quantity: price 19.9 and quantity 3 give 59.7 only
         * after rounding, because the double product carries binary error. Nothing here computes
         * that total.
         */
        private int quantity;

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getGoods_title() {
            return goods_title;
        }

        public void setGoods_title(String goods_title) {
            this.goods_title = goods_title;
        }

        public String getSpec_text() {
            return spec_text;
        }

        public void setSpec_text(String spec_text) {
            this.spec_text = spec_text;
        }

        public double getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(double goods_price) {
            this.goods_price = goods_price;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }
    }
}
