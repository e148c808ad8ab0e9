/*
 * A LinkedHashMap that evicts its eldest entry once its size goes over maxSize. By default it uses
 * access order, so reads also refresh an entry.
 */
package app.download.adapter;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<K,T> extends LinkedHashMap<K,T> {

    public LruCache(){
        // Initial capacity 4 and limit 4: the fifth distinct put evicts the least recently used
        // key.
        this(4,4);
    }

    public LruCache(int size , int maxSize ){
        this(size,maxSize,true);
    }


    public LruCache(int initCap,int maxSize, boolean orderType){
        super(initCap, 0.75f, orderType);
        setMaxSize(maxSize);
    }

    private int maxSize ;

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean removeEldestEntry(Map.Entry<K, T> eldest) {
        // Checked after each insertion. A new maxSize takes effect only on the next put. With
        // maxSize 0, each put removes the entry it just added.
        return size() > maxSize;
    }
}
