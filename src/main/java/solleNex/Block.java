/*
 * Block is an IndexList that adds no fields or behaviour of its own.
 */
package solleNex;

public class Block extends IndexList {
    
}
