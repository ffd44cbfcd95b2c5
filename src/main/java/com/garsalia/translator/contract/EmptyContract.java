/*
 * Declares a view interface with no methods, usable as a marker type.
 */
package com.garsalia.translator.contract;

public interface EmptyContract {

    public interface EmptyView {


    }

}
