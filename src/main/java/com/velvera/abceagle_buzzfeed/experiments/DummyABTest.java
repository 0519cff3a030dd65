package com.velvera.abceagle_buzzfeed.experiments;

import com.velvera.abceagle_buzzfeed.ExperimentHelper;
import com.velvera.toolkit.util.LogUtil;

/**
 * This is the intended structure of all classes in this package. Each experiment created to test or use ABeagle should
 * have it's own class in this package, named something relevant to the experiment itself.
 * <p/>
 * Typically, all external accesses to the experiment should occur through the public static functions defined on this
 * class. Any reference to the methods and constants selectively defined as public within each class generally violates
 * abstraction of the logical experiment fallback/implementation, and should likely be encapsulated behind static
 * methods. The rest of the helper functions are mainly intended for internal use.
 */
public class DummyABTest {

    private static final String TAG = LogUtil.makeLogTag(DummyABTest.class);

    private static DummyABTest sDummyABTest;
    private ExperimentHelper mExperimentHelper;

    /**
     * Lazy singleton. Synchronized so two threads racing on the first call cannot each build their
     * own ExperimentHelper.
     */
    public static synchronized DummyABTest getInstance() {
        if (sDummyABTest == null) {
            sDummyABTest = new DummyABTest();
        }
        return sDummyABTest;
    }

    /**
     * Dummy ABTest using the ExperimentHelper, see class ExperimentHelper for more details.
     */
    private DummyABTest() {
        // These variant names must stay identical to the strings compared in isControl and
        // isTurnOn, or those checks never return true.
        mExperimentHelper = new ExperimentHelper.Builder("android_experiment_test_4_55", TAG)
                .addVariant("control")
                .addVariant("turn_on")
                .build();
    }

    /**
     * Synchronized on the instance, so concurrent callers query the helper one at a time.
     */
    public synchronized String conductExperiment() {
        return mExperimentHelper.conductExperiment();
    }

    /**
     * A null variant counts as the fallback. Each of these checks runs the experiment again rather
     * than reusing an earlier result.
     */
    public boolean isFallback() {
        return conductExperiment() == null;
    }

    public boolean isControl() {
        String experimentVariant = conductExperiment();
        return experimentVariant != null && "control".equals(experimentVariant);
    }

    public boolean isTurnOn() {
        String experimentVariant = conductExperiment();
        return experimentVariant != null && "turn_on".equals(experimentVariant);
    }
}
