/*
 * Starts a small Spring Boot context around a slow bean, calls the bean, and checks the captured
 * console output for a time_recorder line that must appear only when the lan profile is active.
 */
package com.valdanix.tool.time.recorder;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.annotation.Bean;

@ExtendWith(OutputCaptureExtension.class)
class TimeRecorderTest {

    @SpringBootApplication
    static class App {
        @Bean
        Slow slow() {
            return new Slow();
        }
    }

    static class Slow {
        public String work() throws Exception {
            // The sleep makes each call take measurable time before it returns.
            Thread.sleep(5);
            return "done";
        }
    }

    private String call(String... args) throws Exception {
        // Try-with-resources closes each context, so each test starts a separate context with its
        // own arguments.
        try (var context = SpringApplication.run(App.class, args)) {
            return context.getBean(Slow.class).work();
        }
    }

    @Test
    void logsSlowCallWithProfileLan(CapturedOutput output) throws Exception {
        assertThat(call("--spring.profiles.active=lan", "--spring.application.name=shop")).isEqualTo("done");
        // The expected text joins the application name, the canonical class name and the method's
        // full signature, so the nested class appears as TimeRecorderTest.Slow first and
        // TimeRecorderTest$Slow second.
        assertThat(output).contains("time_recorder,##appName:shop-className:" + Slow.class.getCanonicalName()
                + "-methodName:public java.lang.String " + Slow.class.getName() + ".work()");
    }

    @Test
    void logsNothingWithoutProfileLan(CapturedOutput output) throws Exception {
        assertThat(call("--spring.application.name=shop")).isEqualTo("done");
        assertThat(output).doesNotContain("time_recorder");
    }
}
