// Android build step for plain Maven, run by gmavenplus in generate-sources once every scope is
// resolved: puts each AAR's classes.jar (and its libs/*.jar) on the class paths, rewrites the
// parcelize compiler plugin for kotlin-maven-plugin's unshaded compiler, and makes R and the
// resource package that Robolectric loads with Debian's aapt2.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.commons.ClassRemapper
import org.objectweb.asm.commons.Remapper

import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

File target = new File(project.build.directory)
File aapt = new File(target, 'aapt')
aapt.mkdirs()

def unzip(File zip, File dir) {
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { ZipEntry e ->
            File out = new File(dir, e.name)
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            out.withOutputStream { it << z.getInputStream(e) }
        }
    }
}

def run(List<String> command) {
    Process p = command.execute()
    String output = p.inputStream.text + p.errorStream.text
    if (p.waitFor() != 0) throw new IllegalStateException("${command[0..1].join(' ')} failed:\n$output")
}

def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
def artifacts = new LinkedHashSet(project.artifacts)
List<File> resZips = []
List<String> packages = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File dir = new File(target, "aar/${a.groupId}-${a.artifactId}-${a.version}")
    if (!new File(dir, 'AndroidManifest.xml').exists()) unzip(a.file, dir)
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler = jarHandler
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { jar ->
        def lib = new DefaultArtifact(a.groupId, "${a.artifactId}-${jar.name - '.jar'}", a.version, a.scope, 'jar', null, jarHandler)
        lib.file = jar
        artifacts << lib
    }
    File res = new File(dir, 'res')
    File rTxt = new File(dir, 'R.txt')
    if (res.directory && res.list()) {
        File zip = new File(aapt, "${a.artifactId}.zip")
        run(['aapt2', 'compile', '--dir', res.path, '-o', zip.path])
        resZips << zip
    }
    if ((res.directory && res.list()) || (rTxt.exists() && rTxt.length() > 0)) {
        packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    }
}
project.artifacts = artifacts

File ownRes = new File(project.basedir, 'src/main/res')
File ownZip = new File(aapt, 'project.zip')
run(['aapt2', 'compile', '--dir', ownRes.path, '-o', ownZip.path])
File rDir = new File(target, 'generated-sources/r')
List<String> link = ['aapt2', 'link', '-I', '/usr/share/android-framework-res/framework-res.apk',
                     '--manifest', new File(project.basedir, 'src/main/AndroidManifest.xml').path,
                     '--auto-add-overlay', '--java', rDir.path, '-o', new File(aapt, 'resources.apk').path]
(resZips + [ownZip]).each { link += ['-R', it.path] }
if (packages) link += ['--extra-packages', packages.unique().join(':')]
run(link)
project.addCompileSourceRoot(rDir.path)

File parcelize = new File(target, 'parcelize-compiler.jar')
if (!parcelize.exists()) {
    File shaded = pluginArtifacts.find { it.artifactId == 'kotlin-parcelize-compiler' }.file
    def remapper = new Remapper() {
        @Override
        String map(String name) {
            name.startsWith('org/jetbrains/kotlin/com/intellij/') ? name.substring('org/jetbrains/kotlin/'.length()) : name
        }
    }
    new ZipFile(shaded).withCloseable { z ->
        new ZipOutputStream(parcelize.newOutputStream()).withCloseable { out ->
            z.entries().each { ZipEntry e ->
                if (e.directory) return
                out.putNextEntry(new ZipEntry(e.name))
                byte[] bytes = z.getInputStream(e).bytes
                if (e.name.endsWith('.class')) {
                    ClassWriter writer = new ClassWriter(0)
                    new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0)
                    bytes = writer.toByteArray()
                }
                out.write(bytes)
                out.closeEntry()
            }
        }
    }
}
