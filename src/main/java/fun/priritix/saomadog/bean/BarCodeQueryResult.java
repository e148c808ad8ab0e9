package fun.priritix.saomadog.bean;

import java.io.Serializable;

/**
 * Goods found for a barcode, read by Gson from the query's data object.
 */
public class BarCodeQueryResult implements Serializable {
    private String name;
    private String barcode;
    private String company;
    private String price;
    private String addr;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getCompany() {
        return company;
    }

    public String getPrice() {
        return price;
    }

    public String getAddr() {
        return addr;
    }
}
