/*
 * Stores the IndexAnchorCallback passed to its constructor in a final field and defines no other
 * behaviour.
 */
package com.torlafen.index.model.imp;

import com.torlafen.index.model.IndexAnchorCallback;

public class IndexAnchorImpM {

    private final IndexAnchorCallback indexAnchorCallback;

    public IndexAnchorImpM(IndexAnchorCallback indexAnchorCallback){
        this.indexAnchorCallback = indexAnchorCallback;
    }

}
