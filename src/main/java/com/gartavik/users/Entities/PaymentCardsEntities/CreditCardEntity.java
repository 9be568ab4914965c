/*
 * Plain holder for one payment card; string fields start null and int fields start at zero.
 */
package com.gartavik.users.Entities.PaymentCardsEntities;

public class CreditCardEntity {
    public int id;
    public String merchantnumber, name, cardno, cardtypeid;
    public String expmonth, expyear;
    public int user_id;
    public String created, modified;

}
