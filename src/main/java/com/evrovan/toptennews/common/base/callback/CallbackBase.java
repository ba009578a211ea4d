package com.evrovan.toptennews.common.base.callback;

/**
 * Base of callbacks that deliver to a subscriber which may be gone by the time the result
 * arrives: subclasses hold the subscriber weakly and hand it out through getActivity().
 */
public abstract class CallbackBase<Subscriber> {
    protected abstract Subscriber getActivity();
}
