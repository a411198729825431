#!/bin/sh
# Builds libfrittenfaxfax.so from frittenfaxfax.c with gcc for the machine the build runs on,
# against Debian's libspandsp-dev and libtiff-dev.  Usage: build.sh <output directory>
set -e
out=${1:-target/native}
here=$(dirname "$0")
# jni.h comes from the JDK: JAVA_HOME when it has one, else the JDK that javac belongs to.
jdk=${JAVA_HOME:-}
if [ ! -f "$jdk/include/jni.h" ]; then
    jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -Wextra \
    -I"$jdk/include" -I"$jdk/include/linux" \
    "$here/frittenfaxfax.c" -o "$out/libfrittenfaxfax.so" \
    $(pkg-config --cflags --libs spandsp libtiff-4) -lpthread
