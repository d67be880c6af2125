/*
 * Times each method execution matched by the pointcut under com.valdanix, only when the "lan"
 * profile is active, and logs one line per call that took at least a millisecond. The aspect
 * reports lowest precedence, so among ordered advice it wraps the target most closely.
 */
package com.valdanix.tool.time.recorder;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Profile;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Component;

@Aspect
@Profile("lan")
@Component
public class TimeRecorder implements Ordered {

    @Value("${spring.application.name}")
    private String appName = "";
    private Logger logger = LoggerFactory.getLogger(TimeRecorder.class);

    /**
     * Logs how long each method under com.valdanix takes, when it takes more than 0 ms.
     */
    @Around("execution(* com.valdanix..*(..))")
    public Object logTime(ProceedingJoinPoint pjp) throws Throwable{
        // getTarget returns the underlying object rather than the proxy, so the logged class is
        // the implementing class.
        Class clazz = pjp.getTarget().getClass();
        MethodSignature signature = (MethodSignature) pjp.getSignature();
        Method method = signature.getMethod();

        long start = System.currentTimeMillis();
        // If the target throws, the exception propagates from here and no timing line is logged.
        Object obj = pjp.proceed(pjp.getArgs());
        long end = System.currentTimeMillis();

        long cost = end - start;

        // Timing uses millisecond clock readings, so a call with start 1000 and end 1000 gives
        // cost 0 and is skipped.
        if(cost > 0){
            logger.info("time_recorder,##appName:{}-className:{}-methodName:{}-startTime:{}-endTime:{}-cost:{}##",
                    appName, clazz.getCanonicalName(), method.toString(), start, end, cost);
        }

        return obj;
    }

    /**
     * Lowest precedence, so this advice runs closest to the target method.
     */
    @Override
    public int getOrder() {
        return LOWEST_PRECEDENCE;
    }
}
