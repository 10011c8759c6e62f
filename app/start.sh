#!/bin/sh
# The start command: builds the app and its tests, then runs the console driver
# (src/test/java/com/elberex/start/StartDriver.kt) on Robolectric against the backend stand-in.
# Commands come from standard input (see the README). Optional argument: a web link to open the app with.
set -e
cd "$(dirname "$0")/.."
mvn -q -pl app -am test-compile dependency:build-classpath \
    -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test </dev/null
# the JVM options of the tests' host (surefire's argLine in app/pom.xml), so the app runs as it does in the tests
ARGS=$(sed -n 's:.*<argLine>\(.*\)</argLine>.*:\1:p' app/pom.xml)
exec java $ARGS -Djava.awt.headless=true -Dstart.link="$1" \
    -cp "app/target/test-classes:app/target/classes:$(cat app/target/test-classpath.txt)" com.elberex.start.StartDriver
