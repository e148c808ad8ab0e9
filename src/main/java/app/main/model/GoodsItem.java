/*
 * Plain data holder for one product: its prices, coupon terms, name and links.
 */
package app.main.model;

public class GoodsItem {
    public float finalPrice;
    public float couponStartFee;
    public int couponAmount;
    public String name;
    public String url;
    public String couponUrl;
    public String pictUrl;

}
