/*
 * Same fields as Category, typed apart so getRecCategories returns its own element type.
 */
package ixmeto.uco.co.il.yelowpages.model;

public class RecommendedCategory extends Category {

}
