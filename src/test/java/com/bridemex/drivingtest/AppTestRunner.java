package com.bridemex.drivingtest;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

/**
 * Robolectric's runner, clearing the app's process-wide singletons before each test's
 * Application is created, so every test starts as a fresh install would.
 */
public class AppTestRunner extends RobolectricTestRunner
{
    public AppTestRunner(Class<?> testClass) throws InitializationError
    {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable
    {
        // Looks up the sandbox's own copy of AppTestSupport, since the test runs against those
        // copies and not this runner's classes. This runs before super, so the fields are cleared
        // before the test's Application is created.
        Method reset = sandbox.bootstrappedClass(AppTestSupport.class).getDeclaredMethod("reset");
        reset.setAccessible(true);
        reset.invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
