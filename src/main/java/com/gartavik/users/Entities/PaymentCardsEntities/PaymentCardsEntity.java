/*
 * Groups a card-adding address string with a list of cards that starts empty.
 */
package com.gartavik.users.Entities.PaymentCardsEntities;

import java.util.ArrayList;
import java.util.List;

public class PaymentCardsEntity {
    public String addCardUrl;
    public List<CreditCardEntity> creditCardEntityList = new ArrayList<>();
}
