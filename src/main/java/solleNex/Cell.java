/*
 * Cell adds nothing to IndexList; it only gives that list type a separate name.
 */
package solleNex;

public class Cell extends IndexList {
    
}
