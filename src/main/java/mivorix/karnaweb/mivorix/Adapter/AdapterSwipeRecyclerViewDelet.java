/*
 * Declares the public class AdapterSwipeRecyclerViewDelet with no fields or methods.
 */
package mivorix.karnaweb.mivorix.Adapter;

public class AdapterSwipeRecyclerViewDelet {
}
