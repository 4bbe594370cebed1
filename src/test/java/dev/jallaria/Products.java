package dev.jallaria;

import dev.jallaria.api.BazaarProduct;

import java.util.List;

/** Bazaar products made for the rule tests. */
final class Products {
    private Products() {}

    /** A product with its top buy order, top sell offer and weekly buy/sell volumes, at 1.25% tax. */
    static BazaarProduct p(String id, double topBuyOrder, double topSellOffer, long buyMovingWeek, long sellMovingWeek) {
        return new BazaarProduct(id, BazaarProduct.formatId(id), topBuyOrder, topSellOffer, 0, 0,
                buyMovingWeek, sellMovingWeek, 0.0125);
    }

    static List<String> ids(List<BazaarProduct> products) {
        return products.stream().map(BazaarProduct::getProductId).toList();
    }
}
