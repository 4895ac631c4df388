#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, then lets aapt make R and the resource package.
set -e
t=target
mkdir -p $t/classes $t/test-classes $t/exploded $t/generated-sources/r
res=() pkgs=()
for aar in $t/aar/*.aar; do
  name=$(basename "$aar" .aar); dir=$t/exploded/$name
  out=$t/classes; case $name in androidx.test.*) out=$t/test-classes;; esac
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -d $out -x 'META-INF/*' || [ $? -eq 11 ]; }
  done
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res") && \
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  ${extra:+--extra-packages "$extra"}
mkdir -p $t/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_custom_package=com.jallenia.douqu\n' "$PWD/$t/resources.ap_" \
  > $t/test-classes/com/android/tools/test_config.properties
# xlog's native libraries: empty host stand-ins, so that AppLogger's System.loadLibrary calls succeed.
mkdir -p $t/native
for lib in stlport_shared marsxlog; do gcc -shared -o $t/native/lib$lib.so stubs/native/empty.c; done
