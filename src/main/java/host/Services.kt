package host

class Services {
}
