/*
 * Same fields as Category, typed apart so getSpecialCategories returns its own element type.
 */
package ixmeto.uco.co.il.yelowpages.model;

public class SpecialCategory extends Category {

}
