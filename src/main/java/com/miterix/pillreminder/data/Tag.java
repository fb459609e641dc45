/*
 * Wraps a single string value, which stays null if unset.
 */
package com.miterix.pillreminder.data;

public final class Tag {
    public String value;
    
    public Tag(){}
    
    public Tag(String value){
        this.value = value;
    }
}
