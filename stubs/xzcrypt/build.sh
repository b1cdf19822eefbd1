#!/bin/sh
# Builds the xz-crypt stand-in (xzcrypt.c) for this machine: build.sh <java.home> <out dir>.
# Called by the Maven build (exec-maven-plugin); skipped when the library is newer than its source.
set -e
src=$(dirname "$0")/xzcrypt.c
out=$2/libxz-crypt.so
[ "$out" -nt "$src" ] && exit 0
mkdir -p "$2"
gcc -shared -fPIC -O2 -I"$1/include" -I"$1/include/linux" "$src" -o "$out"
