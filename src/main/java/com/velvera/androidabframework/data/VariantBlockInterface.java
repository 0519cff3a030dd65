package com.velvera.androidabframework.data;

/**
 * A block of code run for one variant of an experiment (or as its fallback, with a null
 * experiment when the manager knows no such experiment).
 */
public interface VariantBlockInterface {

    void executeBlock(Experiment experiment);

    /**
     * Runs once per experiment and selection, before the first executeBlock; never with null.
     */
    void initialExecuteBlock(Experiment experiment);
}
