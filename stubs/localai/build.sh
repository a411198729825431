#!/bin/sh
# Builds the stand-in liblocalai.so (localai.c) with gcc for the machine the build runs on.
# Usage: build.sh <output directory>
set -e
out=${1:-target/native}
here=$(dirname "$0")
jdk=${JAVA_HOME:-}
if [ ! -f "$jdk/include/jni.h" ]; then
    jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -Wextra -I"$jdk/include" -I"$jdk/include/linux" "$here/localai.c" -o "$out/liblocalai.so"
