package com.bridemex.drivingtest;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class StartupTest
{
    @Test
    public void firstRunReachesMain() throws Exception
    {
        main screen = AppTestSupport.startFirstRun();
        assertEquals("B", AppHelper.permission);
    }

    @Test
    public void secondTestStartsClean() throws Exception
    {
        main screen = AppTestSupport.startFirstRun();
        assertEquals("B", AppHelper.permission);
    }
}
