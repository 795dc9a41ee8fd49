/*
 * A Map.Entry that holds a final key and a replaceable value. The one-argument constructor leaves
 * the value null until setValue is called.
 */
package com.normedex.lib.utils;

import java.util.Map;

public class MapEntry<K,V> implements Map.Entry<K,V>{
    private final K key;
    private V value;

    public MapEntry(K key) {
        this.key = key;
    }

    public MapEntry(K key, V value) {
        this.key = key;
        this.value = value;
    }

	@Override
	public boolean equals(Object o) {
		if(o == null){
			return false;
		}
        // Any Map.Entry with an equal key counts as equal, even with a different value. hashCode
        // is based on the key to match.
        if (o instanceof Map.Entry) {
			K entryKey = this.getKey();
			Object key = ((Map.Entry<?,?>) o).getKey();
			if(entryKey == null){
				return key == null;
			}else{
				return entryKey.equals(key);
			}
        }else{
			// Objects that are not Map.Entry instances fall back to Object identity.
			return super.equals(o);
		}
    }

    @Override
    public int hashCode() {
        // A null key hashes to 0, matching equals, which treats two null keys as equal.
        return key == null ? 0 : key.hashCode();
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }

    public V setValue(V value) {
        this.value = value;
        return value;
    }

    @Override
	public String toString() {
    	StringBuilder ret = new StringBuilder();
    	ret.append("{");
    	ret.append(key);
    	ret.append("=");
    	ret.append(value);
    	ret.append("}");
    	// Example: key "a" and value 1 give "{a=1}", and a null value prints as "{a=null}".
    	return ret.toString();
    }
}
