# Called by the pom (maven-antrun-plugin): sh aapt.sh TARGET_DIR R_DIR AAR...
# Unzips each AAR into a folder of its own (named by its path in the repository, so the group stays in it), its classes.jar into
# TARGET_DIR/classes, then links src/main/res with every AAR's res through Debian's aapt into R and resources.ap_.
set -e
target=$1 rdir=$2
shift 2
res="" pkgs=""
for aar in "$@"; do
    dir=$target/aar/$(echo "${aar#*/repository/}" | tr '/' '_')
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
    pkgs="${pkgs:+$pkgs:}$pkg"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
    --extra-packages "$pkgs" -J "$rdir" -F "$target/resources.ap_"
