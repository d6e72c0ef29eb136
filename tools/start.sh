#!/usr/bin/env bash
# The start: the stand-in mail API (stubs/mailapi, started in the background unless it already
# answers on PORT, default 8025), then the app from its launcher under Robolectric (AppHost).
set -euo pipefail
cd "$(dirname "$0")/.."
port=${PORT:-8025}
listening() { (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; }
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/runtime-classpath.txt -Dmdep.includeScope=runtime
if ! listening; then
  nohup java -cp "target/classes:$(cat target/runtime-classpath.txt)" mailapi.MailApiServer "$port" > target/mail-api.log 2>&1 &
  for _ in $(seq 100); do listening && break; sleep 0.1; done
  cat target/mail-api.log
fi
mvn -B -q surefire:test -Dtest=AppHost -Dtempmail.api="http://127.0.0.1:$port/api/v1"
