/*
 * Holds a list of IpTimeInfo values with a getter and setter, plus an onCount hook that does
 * nothing here.
 */
package app.sdk.core;

import java.util.List;

public class ProductList {

    public List<IpTimeInfo> products;

    public List<IpTimeInfo> getProducts() {
        return products;
    }

    public void setProducts(List<IpTimeInfo> products) {
        this.products = products;
    }

    public void onCount(int count) {
    }
}
