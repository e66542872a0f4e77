#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml):
unpacks the AAR dependencies (classes onto the class path, res/ for aapt), runs Debian's aapt 1 over the app's
res and every AAR's res (R for com.zalrotra.app and com.zalrotra.gfi, R classes of the libraries, the resource
apk that Robolectric loads), and builds the JNI stand-in stubs/keys with gcc.
Arguments: framework-res.apk, java.home."""
import os, re, shutil, subprocess, sys, zipfile

FRAMEWORK, JAVA_HOME = sys.argv[1], sys.argv[2]
T = 'target'
R_SRC = os.path.join(T, 'generated-sources', 'r')


def aar_list(name):
    path = os.path.join(T, name)
    text = open(path).read().strip() if os.path.exists(path) else ''
    return [p for p in text.split(os.pathsep) if p]


def unpack(aar, classes_dir):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(T, 'aar', name)
    stamp = os.path.join(out, '.done')
    if not os.path.exists(stamp):
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        jars = [os.path.join(out, 'classes.jar')]
        libs = os.path.join(out, 'libs')
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for n in z.namelist():
                        if n.endswith('.class') and not n.startswith('META-INF/'):
                            z.extract(n, classes_dir)
        open(stamp, 'w').close()
    return name, out


MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)


def fix_res(name, src):
    """Copies an AAR's res/ with the edits aapt 1 needs (it was built for aapt2)."""
    dst = os.path.join(T, 'aar-res', name)
    shutil.rmtree(dst, ignore_errors=True)
    macros = {}
    for root, _, files in os.walk(src):
        for f in files:
            if f.endswith('.xml'):
                for m in MACRO.finditer(open(os.path.join(root, f), encoding='utf-8').read()):
                    macros[m.group(1)] = m.group(2).strip()
    for d in os.listdir(src):
        v = re.search(r'-v(\d+)(-|$)', d)
        if v and int(v.group(1)) > 29:
            continue
        for root, _, files in os.walk(os.path.join(src, d)):
            rel = os.path.relpath(root, src)
            os.makedirs(os.path.join(dst, rel), exist_ok=True)
            for f in files:
                s, o = os.path.join(root, f), os.path.join(dst, rel, f)
                if not f.endswith('.xml'):
                    shutil.copyfile(s, o)
                    continue
                t = open(s, encoding='utf-8').read()
                t = MACRO.sub('', t)
                t = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], t)
                t = re.sub(r'<id\s+name=', '<item type="id" name=', t)
                t = re.sub(r'<attr format="[^"]*" (name="android:)', r'<attr \1', t)
                t = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', t)
                t = t.replace('<attr name="android:lStar"/>', '<attr name="android_lStar"/>')
                t = re.sub(r'\s(android|app):lStar="[^"]*"', '', t)
                t = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+%)</dimen>',
                           r'<item type="dimen" format="fraction" name="\1">\2</item>', t)
                if rel.startswith('layout'):
                    t = t.replace('"@id/', '"@+id/')
                open(o, 'w', encoding='utf-8').write(t)
    return dst


def main():
    classes = os.path.join(T, 'classes')
    test_classes = os.path.join(T, 'test-classes')
    os.makedirs(classes, exist_ok=True)
    os.makedirs(test_classes, exist_ok=True)
    runtime = aar_list('aars.txt')
    libs = []
    for aar in runtime:
        name, out = unpack(aar, classes)
        libs.append((name, out))
    for aar in aar_list('aars-test.txt'):
        if aar not in runtime:
            unpack(aar, test_classes)

    fix = os.path.join(T, 'aar-res', '_fix', 'values')
    os.makedirs(fix, exist_ok=True)
    open(os.path.join(fix, 'attrs.xml'), 'w').write(
        '<resources><attr name="android_lStar" format="float"/></resources>\n')
    res_dirs = ['src/main/res']
    packages = []
    for name, out in libs:
        if os.path.isdir(os.path.join(out, 'res')) and os.listdir(os.path.join(out, 'res')):
            res_dirs.append(fix_res(name, os.path.join(out, 'res')))
        manifest = os.path.join(out, 'AndroidManifest.xml')
        rtxt = os.path.join(out, 'R.txt')
        if os.path.exists(manifest) and os.path.exists(rtxt):
            pkg = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
            packages.append((pkg, rtxt))
    res_dirs.append(os.path.dirname(fix))

    shutil.rmtree(R_SRC, ignore_errors=True)
    os.makedirs(R_SRC)
    symbols = os.path.join(T, 'rtxt')
    os.makedirs(symbols, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml',
           '-I', FRAMEWORK, '-J', R_SRC, '--extra-packages', 'com.zalrotra.app',
           '--output-text-symbols', symbols, '-F', os.path.join(T, 'app.ap_')]
    for d in res_dirs:
        cmd += ['-S', d]
    # assets as the Android Gradle plugin merges them: each AAR's assets/, then the app's (which win)
    assets = os.path.join(T, 'merged-assets')
    shutil.rmtree(assets, ignore_errors=True)
    for d in [os.path.join(out, 'assets') for _, out in libs] + ['src/main/assets']:
        if os.path.isdir(d):
            shutil.copytree(d, assets, dirs_exist_ok=True)
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    subprocess.run(cmd, check=True)

    final = {}
    for line in open(os.path.join(symbols, 'R.txt')):
        kind, typ, name, value = line.rstrip('\n').split(' ', 3)
        final[(typ, name)] = value
    done = {'com.zalrotra.app', 'com.zalrotra.gfi'}
    for pkg, rtxt in packages:
        if pkg in done:
            continue
        done.add(pkg)
        by_type = {}
        for line in open(rtxt):
            parts = line.rstrip('\n').split(' ', 3)
            if len(parts) < 4:
                continue
            kind, typ, name, value = parts
            value = final.get((typ, name), '0' if kind == 'int' else value)
            by_type.setdefault(typ, []).append('    public static %s %s = %s;' % (kind, name, value))
        body = ''.join('  public static final class %s {\n%s\n  }\n' % (t, '\n'.join(v)) for t, v in by_type.items())
        out = os.path.join(R_SRC, *pkg.split('.'))
        os.makedirs(out, exist_ok=True)
        open(os.path.join(out, 'R.java'), 'w').write('package %s;\n\npublic final class R {\n%s}\n' % (pkg, body))

    native = os.path.join(T, 'native')
    os.makedirs(native, exist_ok=True)
    subprocess.run(['gcc', '-shared', '-fPIC', '-O2', '-I' + os.path.join(JAVA_HOME, 'include'),
                    '-I' + os.path.join(JAVA_HOME, 'include', 'linux'), '-o', os.path.join(native, 'libkeys.so'),
                    'stubs/keys/keys.c'], check=True)


main()
