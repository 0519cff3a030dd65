// Android build step for a Maven-only build (no Gradle, no Android SDK).
// Run by gmavenplus-plugin in phase generate-sources, after Maven resolved the dependencies:
//  0. adds stubs/ (stand-ins for libraries no registry serves) as a source root
//  1. unpacks every AAR dependency, transitive ones too, into target/aar/
//  2. puts each AAR's classes.jar (and libs/*.jar) on the class path as a system-scope dependency
//  3. runs Debian's aapt (apt-get install aapt android-framework-res) over src/main/res plus every
//     AAR's res/: R.java for the app, its own library packages and each library package (a new
//     source root), and target/resources.ap_ (binary manifest, resources.arsc, res/, assets/)
//  4. writes com/android/tools/test_config.properties, which Robolectric reads to find them
import java.util.zip.ZipFile
import org.apache.maven.model.Dependency

def base = project.basedir
def target = new File(project.build.directory)
def manifestPackage = { File f -> (f.text =~ /(?s)<manifest\b[^>]*?\bpackage="([^"]+)"/)[0][1] }

project.addCompileSourceRoot(new File(base, 'stubs').path)

def resDirs = [], packages = ['com.velvera.toolkit', 'com.velvera.commonutils']
project.artifacts.findAll { it.type == 'aar' }.each { aar ->
    def dir = new File(target, "aar/${aar.groupId}-${aar.artifactId}-${aar.version}")
    if (!dir.isDirectory()) {
        new ZipFile(aar.file).withCloseable { zip ->
            zip.entries().findAll { !it.directory }.each { e ->
                def f = new File(dir, e.name)
                f.parentFile.mkdirs()
                zip.getInputStream(e).withCloseable { f.bytes = it.bytes }
            }
        }
    }
    def jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles() ?: [])
    jars.findAll { it.isFile() && it.name.endsWith('.jar') }.each { jar ->
        project.dependencies << new Dependency(groupId: aar.groupId, version: aar.version,
                artifactId: aar.artifactId + (jar.name == 'classes.jar' ? '' : '-' + (jar.name - '.jar')),
                scope: 'system', systemPath: jar.path)
    }
    if (aar.scope == 'test') return // test-only AARs (androidx.test): classes only
    def res = new File(dir, 'res')
    if (res.isDirectory()) {
        resDirs << res
        // aapt 1 knows <item type="id" name="x"/> only; AARs built since ~2021 write <id name="x"/>
        res.eachFileRecurse { f ->
            if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) f.text = f.text.replaceAll(/<id\s+name=/, '<item type="id" name=')
        }
    }
    packages << manifestPackage(new File(dir, 'AndroidManifest.xml'))
}
project.dependencyArtifacts = null // Maven resolves the dependencies again before the next plugin

def manifest = new File(base, 'src/main/AndroidManifest.xml')
def assets = new File(base, 'src/main/assets')
def rDir = new File(target, 'generated-sources/r')
def apk = new File(target, 'resources.ap_')
rDir.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-S', new File(base, 'src/main/res')] +
        resDirs.collectMany { ['-S', it] } + (assets.isDirectory() ? ['-A', assets] : []) +
        ['-I', '/usr/share/android-framework-res/framework-res.apk', '-J', rDir, '-F', apk] +
        ['--extra-packages', packages.unique().join(':')]
def aapt = new ProcessBuilder(cmd*.toString()).directory(base).inheritIO().start()
if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed: ${cmd.join(' ')}")
// the manifest's <permission>s make aapt write Manifest.java, which the tree already holds
new File(rDir, 'com/velvera/news/Manifest.java').delete()
project.addCompileSourceRoot(rDir.path)

def testConfig = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
testConfig.parentFile.mkdirs()
testConfig.text = """android_merged_manifest=${manifest}
android_resource_apk=${apk}
android_custom_package=${manifestPackage(manifest)}
"""
