package host

class ResourceManager {
}
